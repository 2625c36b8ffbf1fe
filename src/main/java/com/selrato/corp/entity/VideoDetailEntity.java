/*
 * Parses a video detail payload with Gson. getImage treats img as the text of a JSON array, not a
 * plain value, and returns its first entry. The factories follow the same whole-string or keyed
 * pattern, single or list, as the other entities.
 */
package com.selrato.corp.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailEntity {


    @SerializedName("result")
    public int result;
    @SerializedName("video")
    public String video;
    @SerializedName("info")
    public String info;

    @SerializedName("img")
    protected String img;

    /**
     * Returns the first entry of the JSON array held in {@code img}, or an empty string.
     */
    public String getImage(){
        try {
            if(img!=null) {
                // Removes CRLF pairs before parsing and stores the result back into img, so later
                // calls parse the cleaned text. A lone line feed is left in place.
                img = img.replace("\r\n", "");
                // Only index 0 is returned; for example, img ["a.jpg","b.jpg"] gives "a.jpg". An
                // empty array or non-array text throws JSONException and falls through to the
                // return below.
                return new JSONArray(img).getString(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string, not null, for a null img or any parse failure.
        return "";
    }

    public static VideoDetailEntity objectFromData(String str) {

        return new Gson().fromJson(str, VideoDetailEntity.class);
    }

    public static VideoDetailEntity objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), VideoDetailEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<VideoDetailEntity> arrayVideoDetailFromData(String str) {

        Type listType = new TypeToken<ArrayList<VideoDetailEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * If the key is missing or the outer text is malformed, it returns a new empty list instead of
     * null.
     */
    public static List<VideoDetailEntity> arrayVideoDetailFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<VideoDetailEntity>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
