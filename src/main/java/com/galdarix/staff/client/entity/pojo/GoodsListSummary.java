/*
 * Decodes a server reply with a status code, a message, a count and a list of goods. Each
 * DataEntity holds an id, name, integer money amount, image, version, description and sale count.
 * Gson fills the outer object and the nested list in one pass, and static factories on both
 * classes parse either a whole string or the text under one top-level key. Only DataEntity carries
 * xUtils table annotations, so goods entries, not the reply wrapper, can be stored in a local
 * table.
 */
package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListSummary {
    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<DataEntity> data;

    public static GoodsListSummary objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, GoodsListSummary.class);
    }

    /**
     * A body that is not a JSON object, or one with no such key, throws JSONException, which is
     * printed and turned into null. Gson's own parse errors are not caught.
     */
    public static GoodsListSummary objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    GoodsListSummary.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GoodsListSummary> arrayGoodsListSummaryFromData(String str) {
        Type listType = new TypeToken<ArrayList<GoodsListSummary>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, listType);
    }

    public static List<GoodsListSummary> arrayGoodsListSummaryFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<GoodsListSummary>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On the same failures the list form returns an empty list instead of null.
        return new ArrayList<GoodsListSummary>();
    }

    /**
     * _dbid is the local primary key, distinct from the server's "_id" that is kept in id.
     */
    @Table(name = "haier_oxygen_machine_cache")
    public static class DataEntity {
        @Id
        public int _dbid;
        @SerializedName("_id")
        public int id;
        @SerializedName("Name")
        public String Name;
        @SerializedName("Money")
        public int Money;
        @SerializedName("Img")
        public String Img;
        @SerializedName("Version")
        public String Version;
        @SerializedName("Description")
        public String Description;
        @SerializedName("SaleCount")
        public int SaleCount;

        public static DataEntity objectFromData(String str) {
            Gson gson = new Gson();
            return gson.fromJson(str, DataEntity.class);
        }

        public static DataEntity objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.getString(key), DataEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        public static List<DataEntity> arrayDataEntityFromData(String str) {
            // TypeToken records ArrayList<DataEntity> despite erasure, so Gson returns typed
            // entries.
            Type listType = new TypeToken<ArrayList<DataEntity>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(str, listType);
        }
        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {
            try {
                // getString hands Gson the raw text under key, so key must name a JSON array for
                // the list to parse.
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<DataEntity>();
        }
    }
}
