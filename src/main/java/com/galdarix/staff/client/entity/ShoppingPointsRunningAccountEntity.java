/*
 * Models one points ledger entry that Gson parses from JSON whose keys match the capitalised field
 * names. Bean-style accessors rename the raw fields: Msg is read as the confirm name, Type as the
 * points type and Number as the points count. CreateTime is turned into display text by TimeUtil.
 * A nested IdEntity has the same set of Gson factories for its own fields.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.staff.client.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPointsRunningAccountEntity {

    /**
     * 记录ID
     */
    public String _id;

    /**
     * 用户ID
     */
    public int UserId;

    /**
     * 门店ID
     */
    public int StoreId;

    /**
     * 员工ID
     */
    public int StaffId;

    /**
     * 数量
     */
    public int Number;

    /**
     * 类型
     */
    public int Type;

    /**
     * 内容
     */
    public String Msg;

    /**
     * 创建时间
     */
    public String CreateTime;

    public static ShoppingPointsRunningAccountEntity objectFromData(String str) {

        return new Gson().fromJson(str, ShoppingPointsRunningAccountEntity.class);
    }

    /**
     * A missing key or an unparsable outer JSON is caught and returns null. Gson errors on the
     * inner text are not caught.
     */
    public static ShoppingPointsRunningAccountEntity objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ShoppingPointsRunningAccountEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ShoppingPointsRunningAccountEntity> arrayShoppingPointsRunningAccountEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<ShoppingPointsRunningAccountEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<ShoppingPointsRunningAccountEntity> arrayShoppingPointsRunningAccountEntityFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ShoppingPointsRunningAccountEntity>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failure returns an empty list rather than null.
        return new ArrayList<ShoppingPointsRunningAccountEntity>();

    }

    /**
     * The confirm name shares storage with Msg, so setting one changes the other.
     */
    public String getConfirmName() {
        return Msg;
    }

    public void setConfirmName(String confirmName) {
        this.Msg = confirmName;
    }

    /**
     * Passes CreateTime through TimeUtil.convertToVisual. Any exception thrown there is printed,
     * and the stored CreateTime string is returned unchanged.
     */
    public String getTime() {
        try {
            return TimeUtil.convertToVisual(CreateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return CreateTime;
        }
    }

    public int getShoppingPointsType() {

        return Type;
    }

    public void setShoppingPointsType(int shoppingPointsType) {
        this.Type = shoppingPointsType;
    }

    public int getShoppingPointsCount() {
        return Number;
    }

    public void setShoppingPointsCount(int shoppingPointsCount) {

        this.Number = shoppingPointsCount;
    }

    /**
     * Parsed through its own factories, separately from the outer record, whose _id is a plain
     * String rather than an IdEntity.
     */
    public static class IdEntity {

        public int Machine;

        public int Pid;

        public int Increment;

        /**
         * 记录生成时间戳
         */
        public int Timestamp;

        /**
         * 记录创建时间
         */
        public String CreationTime;

        public static IdEntity objectFromData(String str) {

            return new Gson().fromJson(str, IdEntity.class);
        }

        public static IdEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), IdEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Failure here gives null, while the list factory below gives an empty list.
            return null;
        }

        public static List<IdEntity> arrayIdEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<IdEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<IdEntity> arrayIdEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<IdEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<IdEntity>();

        }
    }
}
