/*
 * Parses the checkout response: a message, a status code read from the JSON key result into the
 * field sta, and a data object read into the field result. The outer class and ResultEntity each
 * provide the same four Gson parsers, for whole or keyed input and for one object or a list. The
 * keyed parsers read the text with org.json first and pass the key's string value to Gson. A
 * JSONException is printed and yields null for an object or an empty list for a list. Both classes
 * implement Serializable, so instances can be written with Java serialization.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算的时候返回的多个订单号
 */
public class ConfirmOrderInfo implements Serializable {

    @SerializedName("msg")
    public String msg;
    /**
     * The JSON key result lands in sta, while the field named result takes the key data. Renaming
     * either field keeps this mapping, but changing an annotation breaks it.
     */
    @SerializedName("result")
    public int sta;
    /**
     * id : 5766ef9444e49c01e5ca20da
     * body : None
     * Subject : 中秋月饼礼盒装 老北京百年传统糕点稻香村蛋黄莲蓉五仁早餐点心
     * money : 1.1
     * ordernum : 20160621192917001
     */

    @SerializedName("data")
    public ResultEntity result;

    public static ConfirmOrderInfo objectFromData(String str) {

        return new Gson().fromJson(str, ConfirmOrderInfo.class);
    }

    public static ConfirmOrderInfo objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // Fails with JSONException if str is not a JSON object or the key is missing; both end
            // in the catch, which returns null.
            return new Gson().fromJson(jsonObject.getString(key), ConfirmOrderInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ConfirmOrderInfo> arrayConfirmOrderInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<ConfirmOrderInfo>>() {
        }.getType();

        // The TypeToken keeps the element type ConfirmOrderInfo through erasure; Gson errors are
        // not caught in this variant.
        return new Gson().fromJson(str, listType);
    }

    public static List<ConfirmOrderInfo> arrayConfirmOrderInfoFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ConfirmOrderInfo>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list on failure lets callers loop without a null check.
        return new ArrayList<ConfirmOrderInfo>();
    }

    /**
     * As a static nested class, it can be created by Gson or by callers without an outer
     * ConfirmOrderInfo instance.
     */
    public static class ResultEntity implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("body")
        public String body;
        @SerializedName("Subject")
        public String Subject;
        /**
         * This is a boxed Double, so a missing money key leaves null rather than 0.0, and unboxing
         * it without a check throws NullPointerException.
         */
        @SerializedName("money")
        public Double money;
        @SerializedName("ordernum")
        public String ordernum;
        /**
         * Filled from the orderIdList key; it stays null when the key is absent.
         */
        @SerializedName("orderIdList")
        public List<String> orderIdList;

        public static ResultEntity objectFromData(String str) {

            return new Gson().fromJson(str, ResultEntity.class);
        }

        public static ResultEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                // Same keyed path as the outer class: org.json extracts the value as a string and
                // Gson maps it to ResultEntity.
                return new Gson().fromJson(jsonObject.getString(key), ResultEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<ResultEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ResultEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<ResultEntity>();
        }
    }
}
