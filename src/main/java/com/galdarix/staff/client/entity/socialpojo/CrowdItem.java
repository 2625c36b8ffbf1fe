/*
 * Group record, stored in the table Groups and parsed from server JSON with Gson. It can be read
 * from a whole string, from the value under a key, or as a list.
 */
package com.galdarix.staff.client.entity.socialpojo;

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

/**
 * 群数据
 */
@Table(name = "Groups")
public class CrowdItem {


    public CrowdItem() {
    }

    /**
     * Sets nine fields. _recordId, nickname, onmute and onnickname keep their defaults of 0, null,
     * false and false.
     */
    public CrowdItem(int cid, String createtime, String describe, int id, String img, String name, int staffid, int storeid, int uid) {
        this.cid = cid;
        this.createtime = createtime;
        this.describe = describe;
        this.id = id;
        this.img = img;
        this.name = name;
        this.staffid = staffid;
        this.storeid = storeid;
        this.uid = uid;
    }

    /**
     * Local table key. It has no SerializedName, so Gson fills it only from a JSON key named
     * _recordId; the server's _id goes to id instead.
     */
    @Id
    public int _recordId;
    @SerializedName("cid")
    public int cid;
    @SerializedName("createtime")
    public String createtime;
    @SerializedName("describe")
    public String describe;
    /**
     * The JSON key _id maps to this field.
     */
    @SerializedName("_id")
    public int id;
    @SerializedName("img")
    public String img;
    @SerializedName("name")
    public String name;
    @SerializedName("staffid")
    public int staffid;
    @SerializedName("storeid")
    public int storeid;
    @SerializedName("uid")
    public int uid;
    @SerializedName("nickname")
    public String nickname;
    /**
     * Both flags read false when their key is absent from the JSON.
     */
    @SerializedName("onmute")
    public boolean onmute;
    @SerializedName("onnickname")
    public boolean onnickname;

    public static CrowdItem objectFromData(String str) {

        return new Gson().fromJson(str, CrowdItem.class);
    }

    /**
     * A missing key or text that is not JSON raises JSONException, which is printed and gives
     * null.
     */
    public static CrowdItem objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CrowdItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is caught here, so Gson syntax errors reach the caller; empty input gives null.
     */
    public static List<CrowdItem> arrayCrowdItemFromData(String str) {

        Type listType = new TypeToken<ArrayList<CrowdItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<CrowdItem> arrayCrowdItemFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<CrowdItem>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers can iterate the result without a null
        // check.
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "CrowdItem{" +
                "_recordId=" + _recordId +
                ", id=" + id +
                ", uid=" + uid +
                ", cid=" + cid +
                ", storeid=" + storeid +
                ", staffid=" + staffid +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                ", img='" + img + '\'' +
                ", createtime='" + createtime + '\'' +
                ", nickname='" + nickname + '\'' +
                ", onmute=" + onmute +
                ", onnickname=" + onnickname +
                '}';
    }
}
