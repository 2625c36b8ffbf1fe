/*
 * Gson-bound holder for a msg and result pair. It has the same four parse factories as the other
 * entities: the whole string or a named key's value, parsed as one object or as a list.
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

public class Response {
    @SerializedName("msg")
    public String msg;
    @SerializedName("result")
    public int result;
    public static Response objectFromData(String str) {

        return new Gson().fromJson(str, Response.class);
    }

    /**
     * A missing key or malformed input prints the stack trace and yields null.
     */
    public static Response objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), Response.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Response> arrayResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<Response>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * A parse failure here gives an empty list rather than null.
     */
    public static List<Response> arrayResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<Response>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
