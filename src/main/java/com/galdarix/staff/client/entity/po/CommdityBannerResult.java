/*
 * Turns JSON text into a status code, a message and a list of image and link pairs using Gson. The
 * outer class and DataEntity each offer four static parsers: an object from the whole string, an
 * object under a named key, a list from the whole string, and a list under a named key. The keyed
 * parsers first read the text with org.json, take the key's value as a string and hand it to Gson.
 * On a JSONException they print the stack trace and return null for an object or an empty list for
 * a list.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CommdityBannerResult {

    public int result;
    public String msg;

    public List<DataEntity> data;

    public static CommdityBannerResult objectFromData(String str) {

        return new Gson().fromJson(str, CommdityBannerResult.class);
    }

    public static CommdityBannerResult objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString throws JSONException when the key is missing, and the JSONObject
            // constructor throws it when the outer text is not a JSON object; both cases reach the
            // catch below.
            return new Gson().fromJson(jsonObject.getString(key), CommdityBannerResult.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CommdityBannerResult> arrayCommdityBannerResultFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic list type that erasure would drop, so
        // Gson builds CommdityBannerResult elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<CommdityBannerResult>>() {
        }.getType();

        // Unlike the keyed variant, nothing is caught here, so Gson's own parse errors reach the
        // caller.
        return new Gson().fromJson(str, listType);
    }

    public static List<CommdityBannerResult> arrayCommdityBannerResultFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<CommdityBannerResult>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failure returns an empty list, so callers can iterate without a null check, unlike
        // objectFromData, which returns null.
        return new ArrayList<CommdityBannerResult>();
    }

    public static class DataEntity {
        public String Imgurl;
        public String Linkurl;

        public static DataEntity objectFromData(String str) {

            return new Gson().fromJson(str, DataEntity.class);
        }

        public static DataEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataEntity> arrayDataEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<DataEntity>();
        }
    }
}
