/*
 * Describes a system message that xUtils stores in the SystemMessageCenter_v2 table and that Gson
 * fills from JSON through the static factories. compareTo orders messages by their date text,
 * parsed as yyyy-MM-dd HH:mm:ss, from earliest to latest. The accessors wrap the public fields.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SystemMessageCenter_v2")
public class SystemMsgEntity extends ConvertableEntity implements Comparable<SystemMsgEntity> {


    private static final long serialVersionUID = -108584506926325969L;
    public int systemInfoId;
    public int systemId;
    public String img;
    public String content;
    public int dataType;
    @Id
    public int id;
    public String title;
    /**
     * Must follow the yyyy-MM-dd HH:mm:ss pattern for compareTo to order it; other text makes the
     * comparison report equal.
     */
    public String date;


    @Override
    public int compareTo(SystemMsgEntity o) {
        // A new formatter is created on each call, so separate comparisons share no parse state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long thisTime = simpleDateFormat.parse(this.date).getTime();
            long botherTime = simpleDateFormat.parse(o.date).getTime();

            // Example: a date one second later than another parses to a millisecond value 1000
            // greater, so the earlier message gets -1 and sorts first.
            if (thisTime < botherTime) {
                return -1;
            } else if (thisTime > botherTime) {
                return 1;
            } else {
                return 0;
            }

        } catch (ParseException e) {
            // If either date fails to parse, the pair falls through to return 0 and is treated as
            // equal.
            e.printStackTrace();
        }
        return 0;
    }

    public static SystemMsgEntity objectFromData(String str) {

        return new Gson().fromJson(str, SystemMsgEntity.class);
    }

    /**
     * A bad outer object or a missing key gives null. Gson errors on the inner text propagate.
     */
    public static SystemMsgEntity objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), SystemMsgEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SystemMsgEntity> arraySystemMsgEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<SystemMsgEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<SystemMsgEntity> arraySystemMsgEntityFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SystemMsgEntity>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list form returns an empty list instead of null on the same failures.
        return new ArrayList<SystemMsgEntity>();

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Exposes the serialization constant through a static getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
