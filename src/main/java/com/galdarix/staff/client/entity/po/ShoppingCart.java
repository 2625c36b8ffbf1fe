/*
 * One Gson-bound cart line in which several Java names differ from their JSON keys: storeid fills
 * shopId, storename fills shopName and eggid fills Eggid. Fields can be renamed freely, but each
 * annotation string must match its key.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;

public class ShoppingCart{
    @SerializedName("id")
    public String id;
    @SerializedName("storeid")
    public int shopId;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Img")
    public String Img;
    @SerializedName("Num")
    public int Num;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("storename")
    public String shopName;
    @SerializedName("eggid")
    public String Eggid;
    /**
     * A double, so fractional amounts parse, while shopId and Num must be whole numbers.
     */
    @SerializedName("Money")
    public double Money;
}
