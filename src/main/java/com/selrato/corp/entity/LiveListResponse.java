/*
 * Gson model for a live-room listing reply: a result code and a list of rooms. Each room has a
 * user id and name, title, image, state and three times kept as strings. Both classes have static
 * parsers for a whole string and for one keyed field. The keyed single parsers return null on
 * JSONException and the keyed list parsers return an empty list, so callers must handle both
 * outcomes.
 */
package com.selrato.corp.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListResponse {

    /**
     * Copied as-is from the reply; no code here checks it before data is used.
     */
    @SerializedName("result")
    public int result;
    /**
     * Null when the reply has no "data" key, since Gson leaves absent fields unset.
     */
    @SerializedName("data")
    public List<LiveRoomEntity> data;

    public static LiveListResponse objectFromData(String str) {

        return new Gson().fromJson(str, LiveListResponse.class);
    }

    public static LiveListResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString returns the keyed value as text, so an embedded object is re-parsed; a
            // missing key throws and yields null.
            return new Gson().fromJson(jsonObject.getString(key), LiveListResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a top-level JSON array whose elements are whole responses, not rooms.
     */
    public static List<LiveListResponse> arrayLiveListReponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<LiveListResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<LiveListResponse> arrayLiveListReponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<LiveListResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * One room entry; the time fields are kept as raw strings and never parsed here.
     */
    public static class LiveRoomEntity {

        @SerializedName("userid")
        public int userid;
        @SerializedName("username")
        public String username;
        @SerializedName("title")
        public String title;
        @SerializedName("img")
        public String img;
        /**
         * Stored as an int exactly as sent; no code here interprets its values.
         */
        @SerializedName("state")
        public int state;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("starttime")
        public String starttime;
        @SerializedName("stoptime")
        public String stoptime;

        public static LiveRoomEntity objectFromData(String str) {

            return new Gson().fromJson(str, LiveRoomEntity.class);
        }

        public static LiveRoomEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), LiveRoomEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<LiveRoomEntity> arrayDataEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<LiveRoomEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * A JSONException from a bad string or a missing key gives an empty list, never null.
         */
        public static List<LiveRoomEntity> arrayDataEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<LiveRoomEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }
    }
}
