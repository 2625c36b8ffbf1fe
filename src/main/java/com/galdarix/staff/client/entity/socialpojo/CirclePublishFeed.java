/*
 * Holds the text and image list of a circle post, and turns it into JSON with Gson or reads it
 * back. It can read a whole string, the value under one key of a JSON object, or a list.
 */
package com.galdarix.staff.client.entity.socialpojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布Feed 请求Dto
 */
public class CirclePublishFeed {

    public String publishContent;
    public List<String> images;

    public static CirclePublishFeed objectFromData(String str) {
        // Only text that has a brace pair or a bracket pair goes to Gson. Any other text yields an
        // empty object with null fields. Example: "hello" gives publishContent null and images
        // null.
        if ((str.contains("{") && str.contains("}")) || (str.contains("[") && str.contains("]"))) {
            return new Gson().fromJson(str, CirclePublishFeed.class);
        }
        return new CirclePublishFeed();
    }

    /**
     * Builds the JSON body for a new post from its text and image list.
     */
    public static String dataToJson(String pubContent, List<String> images) {
        CirclePublishFeed publishFeed = new CirclePublishFeed();
        publishFeed.publishContent = pubContent;
        publishFeed.images = images;
        return new Gson().toJson(publishFeed);
    }

    public static CirclePublishFeed objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString throws JSONException when the key is missing; that is caught and gives
            // null. Gson parse errors are not caught here.
            return new Gson().fromJson(jsonObject.getString(key), CirclePublishFeed.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CirclePublishFeed> arrayCirclePublishFeedFromData(String str) {

        Type listType = new TypeToken<ArrayList<CirclePublishFeed>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<CirclePublishFeed> arrayCirclePublishFeedFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<CirclePublishFeed>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers get an empty list instead of null.
        return new ArrayList<>();
    }
}
