/*
 * Extends CommodityEntity with detail fields that Gson maps through @SerializedName. Because Gson
 * uses the implicit no-arg constructor, MinBuy stays 1 when its key is absent.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;

public class CommodityDetailEntity extends CommodityEntity {

    @SerializedName("IsCollection")
    public boolean IsCollection;
    @SerializedName("SKU")
    public String SKU;
    @SerializedName("ProFile")
    public String ProFile;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Img")
    public String Img;
    @SerializedName("MinBuy")
    public int MinBuy = 1;
    @SerializedName("NextUrl")
    public String NextUrl;

    /**
     * Img holds a JSON array string, and this returns its first element: ["a.jpg","b.jpg"] gives
     * a.jpg. If Img is not an array or is empty, the exception is printed and the raw Img string
     * is returned.
     */
    public String getFirstImg() {
        try {
            return new JSONArray(Img).getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Img;
    }
}
