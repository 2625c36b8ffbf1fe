/*
 * Product video reply carrying the video, a name and the server's result and msg status pair,
 * parsed with Gson.
 */
package com.galdarix.staff.client.entity.socialpojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品视频
 */

public class ProductVideo {

    @SerializedName("video")
    public String video;
    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;
    @SerializedName("name")
    public String name;

    public static ProductVideo objectFromData(String str) {

        return new Gson().fromJson(str, ProductVideo.class);
    }

    /**
     * A missing key or text that is not JSON is printed and gives null.
     */
    public static ProductVideo objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ProductVideo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gson syntax errors are not caught here; empty input gives null.
     */
    public static List<ProductVideo> arrayProductVideoFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProductVideo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<ProductVideo> arrayProductVideoFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<ProductVideo>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; callers get an empty list.
        return new ArrayList<>();
    }
}
