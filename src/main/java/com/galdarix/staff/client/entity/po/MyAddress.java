/*
 * Address entry mapped by Gson, where each field takes the JSON key named in its @SerializedName,
 * including the lower-case id.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;

public class MyAddress {
    @SerializedName("Mobile")
    public String Mobile;
    @SerializedName("id")
    public String id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Msg")
    public String Msg;
}
