/*
 * Holds one experience shop as received from the server and cached in a local table. Gson maps the
 * JSON keys onto the public fields, and static factories parse either a whole string or the text
 * under one key into one item or a list. Point carries the location as a "longitude,latitude"
 * string. The two getters split it, and getDistance passes both values, together with a caller
 * position, to the Baidu map library to build a display string.
 */
package com.galdarix.staff.client.entity.pojo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Exp_Shop")
public class ExperienceShopItem implements Serializable {

    /***
     * 获取经度
     * @return
     */
    public double getLongtitude() {
        // Point is read as "longitude,latitude": index 0 here and index 1 in getLatitude, so
        // "120.15,30.28" gives 120.15. A null Point throws NullPointerException, a value with no
        // comma throws ArrayIndexOutOfBoundsException in getLatitude, and non-numeric text throws
        // NumberFormatException.
        return Double.parseDouble(this.Point.split(",")[0]);
    }

    /***
     * 获取纬度
     * @return
     */
    public double getLatitude() {
        return Double.parseDouble(this.Point.split(",")[1]);
    }

    /**
     * Local database key for the cached row, separate from the server's string "_id".
     */
    @Id
    public int _exp_id;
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
    @SerializedName("Url")
    public String Url;

    public static ExperienceShopItem objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, ExperienceShopItem.class);
    }

    public static ExperienceShopItem objectFromData(String str, String key) {

        try {
            // A body that is not a JSON object, or one without key, throws JSONException, and the
            // method returns null. Gson errors on the extracted text are not caught here.
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    ExperienceShopItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static List<ExperienceShopItem> arrayExperienceShopItemFromData(String str) {

        // TypeToken keeps the element type, so Gson builds ExperienceShopItem objects rather than
        // maps.
        Type listType = new TypeToken<ArrayList<ExperienceShopItem>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, listType);
    }

    public static List<ExperienceShopItem> arrayExperienceShopItemFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ExperienceShopItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<ExperienceShopItem>();
    }

    @Override
    public String toString() {
        return "ExperienceShopItem{" +
                "_exp_id=" + _exp_id +
                ", _id='" + _id + '\'' +
                ", Name='" + Name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Contact='" + Contact + '\'' +
                ", ContactMobile='" + ContactMobile + '\'' +
                ", ContactAddress='" + ContactAddress + '\'' +
                ", Point='" + Point + '\'' +
                ", profile='" + profile + '\'' +
                ", Discount='" + Discount + '\'' +
                ", Img='" + Img + '\'' +
                ", Number='" + Number + '\'' +
                ", Url='" + Url + '\'' +
                '}';
    }

    /***
     *  over 1000 m: (m/1000) with one decimal, in km
     *  otherwise: m
     * @param latitude
     * @param longitude
     */
    public String getDistance(double latitude, double longitude) {
        double expLatitude = this.getLatitude();
        double expLongtitude = this.getLongtitude();
        // The arguments are the caller's latitude then longitude, which is the reverse of Point's
        // order. The result is treated as metres below.
        double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(expLatitude, expLongtitude));

        // Only values strictly over 1000 switch to kilometres: 1534.26 gives "1.5km", while
        // exactly 1000 stays "1000.0m". The "#.0" pattern always keeps one decimal but drops a
        // leading zero, so 0.42 prints as ".4m".
        return distance > 1000 ? new DecimalFormat("#.0").format(distance / 1000) + "km" : new DecimalFormat("#.0").format(distance) + "m";
    }
}
