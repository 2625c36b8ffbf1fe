/*
 * Holds a product record and builds it with Gson. No SerializedName is used, so each public field
 * name must match its JSON key exactly, including case. Each factory parses either the whole
 * string or the value under one key of an outer object, giving one record or a list.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsEntity {

    /**
     * 记录ID
     */
    public int _id;

    /**
     * 产品名称
     */
    public String Name;

    /**
     * 产品价格
     */
    public int Money;

    /**
     * 产品描述
     */
    public String Description;

    /**
     * 销售量
     */
    public int SaleCount;

    /**
     * 版本号
     */
    public String Version;

    /**
     * 图片名称
     */
    public String Img;

    /**
     * Filled only when the JSON carries a key spelled exactly ProFile.
     */
    public String ProFile;

    public static ProductDetailsEntity objectFromData(String str) {

        return new Gson().fromJson(str, ProductDetailsEntity.class);
    }

    /**
     * Only JSONException from reading the outer object or the key is caught, and that case gives
     * null. A Gson parse failure still propagates.
     */
    public static ProductDetailsEntity objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ProductDetailsEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ProductDetailsEntity> arrayProductDetailsEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProductDetailsEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<ProductDetailsEntity> arrayProductDetailsEntityFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ProductDetailsEntity>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An unreadable outer object or a missing key gives an empty list, so callers can iterate
        // without a null check.
        return new ArrayList<ProductDetailsEntity>();

    }
}
