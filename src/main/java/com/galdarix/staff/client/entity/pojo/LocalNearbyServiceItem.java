/*
 * Holds one nearby service item from the server. Gson maps JSON keys onto the public fields, and
 * static factories parse a whole string or the text under one key into one item or a list. Point
 * stores a "longitude,latitude" pair, which the two getters split and parse.
 */
package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNearbyServiceItem implements Serializable

{

    /***

     * 获取经度

     * @return

     */

    public double getLongtitude() {

        // Takes the text before the first comma. A null Point throws NullPointerException, and
        // non-numeric text throws NumberFormatException.
        return Double.parseDouble(this.Point.split(",")[0]);

    }



    /***

     * 获取纬度

     * @return

     */

    public double getLatitude() {

        // Takes the second comma-separated part, so a Point with no comma throws
        // ArrayIndexOutOfBoundsException here.
        return Double.parseDouble(this.Point.split(",")[1]);

    }



    @SerializedName("_id")
    public String _id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Mobile")
    public String Mobile;
    @SerializedName("Contact")
    public String Contact;
    @SerializedName("ContactMobile")
    public String ContactMobile;
    @SerializedName("ContactAddress")
    public String ContactAddress;
    @SerializedName("Point")
    public String Point;
    @SerializedName("ProFile")
    public String profile;
    @SerializedName("Discount")
    public String Discount;
    @SerializedName("Img")
    public String Img;
    @SerializedName("Number")
    public String Number;



    public static LocalNearbyServiceItem objectFromData(String str) {
        Gson gson = new Gson();

        return gson.fromJson(str, LocalNearbyServiceItem.class);

    }



    public static LocalNearbyServiceItem objectFromData(String str, String key) {

        try {
            // Invalid JSON or a missing key ends in the catch below and a null result.
            JSONObject jsonObject = new JSONObject(str);

            Gson gson = new Gson();

            return gson.fromJson(jsonObject.getString(key),

                    LocalNearbyServiceItem.class);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;

    }



    /**
     * Returns a list of LocalNearbyServiceItem. The TypeToken keeps that element type past
     * erasure, so Gson does not fall back to maps.
     */
    public static List<LocalNearbyServiceItem> arrayExperienceShopItemFromData(String str) {



        Type listType = new TypeToken<ArrayList<LocalNearbyServiceItem>>() {

        }.getType();

        Gson gson = new Gson();

        return gson.fromJson(str, listType);

    }



    public static List<LocalNearbyServiceItem> arrayExperienceShopItemFromData(String str, String key) {

        try {

            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<LocalNearbyServiceItem>>() {}.getType();

            Gson gson = new Gson();

            return gson.fromJson(jsonObject.getString(key),

                    listType);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        // When the keyed parse fails, the result is an empty list, never null.
        return new ArrayList<LocalNearbyServiceItem>();

    }




}
