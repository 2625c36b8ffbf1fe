/*
 * Whole server reply for a circle request: a result code, a message and a data list of posts, each
 * post holding its replies. Every level has the same four Gson helpers: whole string, value under
 * a key, list, and list under a key. The key variants catch only JSONException; the object forms
 * then return null and the list forms an empty list.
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
 * 友圈详情
 */

public class EntireCircleResponse {

    /**
     * result and msg form the server's status pair for the request.
     */
    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;
    /**
     * One DataEntity per post; null when the key is absent.
     */
    @SerializedName("data")
    public List<DataEntity> data;

    public static EntireCircleResponse objectFromData(String str) {

        return new Gson().fromJson(str, EntireCircleResponse.class);
    }

    public static EntireCircleResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), EntireCircleResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a top-level JSON array of whole replies, not the data array inside one reply.
     */
    public static List<EntireCircleResponse> arrayCircleResponse2FromData(String str) {

        Type listType = new TypeToken<ArrayList<EntireCircleResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<EntireCircleResponse> arrayCircleResponse2FromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<EntireCircleResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "EntireCircleResponse{" +
                "data=" + data +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * One post, with the same JSON keys as CircleResponse but with no table key and no conversion
     * to display beans.
     */
    public static class DataEntity {

        @SerializedName("uid")
        public int uid;
        @SerializedName("uname")
        public String uname;
        @SerializedName("uimg")
        public String uimg;
        /**
         * The post body stays a raw string here; nothing in this class decodes it.
         */
        @SerializedName("context")
        public String context;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("_id")
        public int id;
        /**
         * Declared as List<?>, so Gson fills it with its default types; numeric ids arrive as
         * Double, not Integer.
         */
        @SerializedName("Like")
        public List<?> Like;
        @SerializedName("Reply")
        public List<ReplyEntity> Reply;

        public static DataEntity objectFromData(String str) {

            return new Gson().fromJson(str, DataEntity.class);
        }

        public static DataEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataEntity> arrayDataEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "context='" + context + '\'' +
                    ", uid=" + uid +
                    ", uname='" + uname + '\'' +
                    ", uimg='" + uimg + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", id=" + id +
                    ", Like=" + Like +
                    ", Reply=" + Reply +
                    '}';
        }

        /**
         * One reply; Ruid names the addressed user. The static helpers of
         * CircleResponse.ReplyEntity also return this type.
         */
        public static class ReplyEntity {

            @SerializedName("Content")
            public String Content;
            @SerializedName("_id")
            public int id;
            @SerializedName("Uid")
            public int Uid;
            @SerializedName("CreateTime")
            public String CreateTime;
            @SerializedName("Ruid")
            public int Ruid;

            public static ReplyEntity objectFromData(String str) {

                return new Gson().fromJson(str, ReplyEntity.class);
            }

            public static ReplyEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), ReplyEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public static List<ReplyEntity> arrayReplyEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<ReplyEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Same fallback as at every level: an empty list after a JSONException.
             */
            public static List<ReplyEntity> arrayReplyEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<ReplyEntity>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }

            @Override
            public String toString() {
                return "ReplyEntity{" +
                        "Content='" + Content + '\'' +
                        ", id=" + id +
                        ", Uid=" + Uid +
                        ", CreateTime='" + CreateTime + '\'' +
                        ", Ruid=" + Ruid +
                        '}';
            }
        }
    }
}
