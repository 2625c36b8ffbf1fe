/*
 * Decodes an order from JSON: a user id and name, an address, an order number, state text, a
 * creation time and a DetailList of line items. Gson builds the nested DetailListEntity list in
 * the same call because the field's generic type is declared. Both classes expose matching static
 * factories that parse a whole string, or the text under one top-level key, into one object or a
 * list. They return null or an empty list when org.json cannot open the body or find the key.
 */
package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListDetail {
    @SerializedName("UserId")
    public int UserId;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("Address")
    public String Address;
    @SerializedName("OrderNumber")
    public String OrderNumber;
    @SerializedName("OrderState")
    public String OrderState;
    @SerializedName("CreateTime")
    public String CreateTime;
    /**
     * Gson leaves absent fields unset, so this is null when the reply has no "DetailList" key.
     */
    @SerializedName("DetailList")
    public List<DetailListEntity> DetailList;
    
    public static OrderListDetail objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, OrderListDetail.class);
    }
    
    public static OrderListDetail objectFromData(String str, String key) {
        try {
            // org.json extracts the value under key as text so that Gson parses only that part. A
            // JSONException from either step is printed and ends in null.
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    OrderListDetail.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<OrderListDetail> arrayOrderListDetailFromData(String str) {
        // The anonymous TypeToken preserves ArrayList<OrderListDetail> past erasure, so items come
        // back typed rather than as maps.
        Type listType = new TypeToken<ArrayList<OrderListDetail>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, listType);
    }
    
    public static List<OrderListDetail> arrayOrderListDetailFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OrderListDetail>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<OrderListDetail>();
    }
    
    /**
     * One order line: its id, the order and goods ids, a double price, an integer count and a
     * creation time.
     */
    public static class DetailListEntity {
        @SerializedName("_id")
        public int id;
        @SerializedName("OrderId")
        public int OrderId;
        @SerializedName("GoodsId")
        public int GoodsId;
        @SerializedName("Price")
        public double Price;
        @SerializedName("Count")
        public int Count;
        @SerializedName("CreateTime")
        public String CreateTime;
        
        public static DetailListEntity objectFromData(String str) {
            Gson gson = new Gson();
            return gson.fromJson(str, DetailListEntity.class);
        }
        
        public static DetailListEntity objectFromData(String str, String key) {
            try {
                // Uses the same two-step parse as the outer class; a bad body or a missing key
                // returns null.
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.getString(key), DetailListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        public static List<DetailListEntity> arrayDetailListEntityFromData(String str) {
            Type listType = new TypeToken<ArrayList<DetailListEntity>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(str, listType);
        }
        
        public static List<DetailListEntity> arrayDetailListEntityFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DetailListEntity>>() {
                }.getType();
                Gson gson = new Gson();
                // The value under key must be a JSON array for Gson to build the list.
                return gson.fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException leads to an empty list rather than null.
            return new ArrayList<DetailListEntity>();
        }
    }
}
