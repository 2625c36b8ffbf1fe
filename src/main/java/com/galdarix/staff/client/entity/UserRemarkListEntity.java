/*
 * Wraps a response holding a result code and a list of remark records, each giving the name a
 * staff member has set for a target user. Gson fills the wrapper and its DataEntity items from
 * JSON whose keys match the field names. DataEntity is also mapped by xUtils to the
 * UserRemarksTable table. Both classes offer the same single-object and list factories, over a
 * whole string or one keyed value.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRemarkListEntity {

    /**
     * 错误代码
     */
    public int result;

    /**
     * Gson fills this with DataEntity items because the field keeps its declared generic type. It
     * stays null when the JSON has no data key.
     */
    public List<DataEntity> data;

    public static UserRemarkListEntity objectFromData(String str) {

        return new Gson().fromJson(str, UserRemarkListEntity.class);
    }

    /**
     * Only JSONException is caught, so a missing key gives null while a Gson syntax error
     * propagates.
     */
    public static UserRemarkListEntity objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), UserRemarkListEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<UserRemarkListEntity> arrayUserRemarkListEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<UserRemarkListEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<UserRemarkListEntity> arrayUserRemarkListEntityFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<UserRemarkListEntity>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<UserRemarkListEntity>();

    }

    @Table(name = "UserRemarksTable")
    public static class DataEntity {

        /**
         * Key column for the local table. It is separate from _id, which holds the record ID from
         * the JSON, and Gson leaves it at 0 unless the JSON carries _rowsId.
         */
        @Id
        protected int _rowsId;

        /**
         * 记录ID
         */
        public int _id;

        /**
         * 员工id
         */
        public int Fuid;

        /**
         * 目标用户的uid
         */
        public int Muid;

        /**
         * 员工的备注名称值
         */
        public String Name;

        /**
         * 创建的时间
         */
        public String CreateTime;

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

        /**
         * A bad outer object or a missing key gives an empty list, unlike the single-object
         * factory, which gives null.
         */
        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<DataEntity>();

        }
    }
}
