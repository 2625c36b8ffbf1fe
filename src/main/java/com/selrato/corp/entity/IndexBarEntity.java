/*
 * Gson model for one index bar item: its text, target URL, normal and active images, and normal
 * and active font colours. The static parsers read it from a whole JSON string or from one keyed
 * field. The keyed single parser returns null on JSONException and the keyed list parser returns
 * an empty list.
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

/**
 * The fields are filled and read through Gson reflection, not by direct calls in this class.
 */
@SuppressWarnings("unused")
public class IndexBarEntity {
    /**
     * The Java field names copy the capitalised JSON keys exactly.
     */
    @SerializedName("Text")
    public String Text;
    @SerializedName("Url")
    public String Url;
    @SerializedName("Img")
    public String Img;
    @SerializedName("ActiveImg")
    public String ActiveImg;
    @SerializedName("FontColor")
    public String FontColor;
    @SerializedName("ActiveFontColor")
    public String ActiveFontColor;

    public static IndexBarEntity objectFromData(String str) {

        return new Gson().fromJson(str, IndexBarEntity.class);
    }

    public static IndexBarEntity objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString returns a nested object value as its JSON text, which Gson then parses; a
            // missing key throws and gives null.
            return new Gson().fromJson(jsonObject.getString(key), IndexBarEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<IndexBarEntity> arrayIndexBarEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<IndexBarEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<IndexBarEntity> arrayIndexBarEntityFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<IndexBarEntity>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty raw list rather than null when the key is missing or the text is not
        // JSON.
        return new ArrayList();
    }
}
