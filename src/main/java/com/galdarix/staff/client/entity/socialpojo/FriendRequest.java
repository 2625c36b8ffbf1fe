/*
 * Friend request record parsed from server JSON with Gson, read singly, under a key, or as a list.
 * The key variants return null or an empty list after a JSONException.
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
 * 好友请求数据
 */

public class FriendRequest {

    @SerializedName("Name")
    public String Name;
    @SerializedName("mname")
    public String mname;
    /**
     * Gson fills this field only from a JSON key spelled exactly createyime.
     */
    @SerializedName("createyime")
    public String createyime;
    @SerializedName("state")
    public String state;
    @SerializedName("uid")
    public int uid;
    @SerializedName("cuid")
    public int cuid;
    @SerializedName("fuid")
    public int fuid;

    public static FriendRequest objectFromData(String str) {

        return new Gson().fromJson(str, FriendRequest.class);
    }

    /**
     * A missing key or text that is not JSON is printed and gives null.
     */
    public static FriendRequest objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), FriendRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gson syntax errors are not caught here and reach the caller.
     */
    public static List<FriendRequest> arrayFriendRequestFromData(String str) {

        Type listType = new TypeToken<ArrayList<FriendRequest>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<FriendRequest> arrayFriendRequestFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<FriendRequest>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so the result is empty rather than null.
        return new ArrayList<>();
    }

}
