/*
 * A Gson-mapped release note whose public fields take their values from the JSON keys named in the
 * annotations. Static helpers parse either one note or a list. The text comes either straight from
 * the input string or from the value stored under a key of an outer JSON object.
 * convertToSystemMessage copies id, time, title, image and message into a SystemMessageBuilder for
 * display as a system message.
 */
package com.galdarix.staff.client.entity.socialpojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galdarix.staff.client.util.SystemMessageFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseNote {

    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("_id")
    public int id;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Uid")
    public int Uid;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Img")
    public String Img;

    public SystemMessageFactory.SystemMessageBuilder convertToSystemMessage() {
        return SystemMessageFactory.SystemMessageBuilder.init()
                .setId(this.id)
                .setDate(this.CreateTime)
                .setTitle(this.Title)
                .setImg(this.Img)
                .setContent(this.Msg);
    }

    public static ReleaseNote objectFromData(String str) {

        return new Gson().fromJson(str, ReleaseNote.class);
    }

    /**
     * Parses the outer text with org.json and hands the value under key to Gson; a malformed outer
     * text or a missing key prints the stack trace and yields null.
     */
    public static ReleaseNote objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ReleaseNote.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<ReleaseNote> arrayReleaseNoteFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ReleaseNote objects instead of generic maps.
        Type listType = new TypeToken<ArrayList<ReleaseNote>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the single-object variant, this one returns an empty list rather than null when the
     * outer JSON cannot be read or the key is absent.
     */
    public static List<ReleaseNote> arrayReleaseNoteFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ReleaseNote>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "ReleaseNote{" +
                "CreateTime='" + CreateTime + '\'' +
                ", id=" + id +
                ", Msg='" + Msg + '\'' +
                ", Uid=" + Uid +
                ", Title='" + Title + '\'' +
                '}';
    }
}
