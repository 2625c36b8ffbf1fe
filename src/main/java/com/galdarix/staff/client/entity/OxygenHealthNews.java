/*
 * Maps a JSON record carrying createtime, _id, name and sort onto public fields through Gson, and
 * orders records by sort. The static factories parse either the whole string or the text stored
 * under one key of an outer JSON object, giving one record or a list.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OxygenHealthNews implements Comparable<OxygenHealthNews> {

    /**
     * 创建时间
     */
    @SerializedName("createtime")
    public String createtime;

    /**
     * 记录ID
     */
    @SerializedName("_id")
    public int id;

    /**
     * 名称
     */
    @SerializedName("name")
    public String name;

    /**
     * Ordering key read by compareTo; a JSON record without "sort" leaves it at 0.
     */
    @SerializedName("sort")
    public int sort;

    public static OxygenHealthNews objectFromData(String str) {

        return new Gson().fromJson(str, OxygenHealthNews.class);
    }

    /**
     * Parses str as a JSON object and hands the text at key to Gson. A malformed outer string or
     * an absent key is caught and gives null, but a Gson parse error on the inner text is not
     * caught.
     */
    public static OxygenHealthNews objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), OxygenHealthNews.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<OxygenHealthNews> arrayOxygenHealthNewsFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // OxygenHealthNews items rather than untyped maps.
        Type listType = new TypeToken<ArrayList<OxygenHealthNews>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<OxygenHealthNews> arrayOxygenHealthNewsFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OxygenHealthNews>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the single-object form, failure gives an empty list instead of null.
        return new ArrayList<OxygenHealthNews>();

    }

    /**
     * 按 sort 降序排列，相等时返回 0
     */
    @Override
    public int compareTo(OxygenHealthNews another) {
        // Example: this.sort 5 against another.sort 3 gives -1, so the record with 5 sorts before
        // the one with 3.
        int ret;
        if (sort < another.sort) {
            ret = 1;
        } else if (sort > another.sort) {
            ret = -1;
        } else {
            ret = 0;
        }
        return ret;
    }
}
