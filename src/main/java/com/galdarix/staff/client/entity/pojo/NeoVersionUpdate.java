/*
 * Turns a JSON reply into a record holding an integer version, a url string, a size stored as a
 * long and a forced flag. Static factories parse the whole string or the text under one key,
 * either as a single record or as a list.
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

/** 版本检测更新
 */
public class NeoVersionUpdate {
	@SerializedName("version")
	public int version;
	@SerializedName("url")
	public String url;
	@SerializedName("size")
	public long size;
	/**
	 * Gson sets this from a JSON boolean. When the key is absent it stays false.
	 */
	@SerializedName("isForced")
	public boolean isForced;
	
	public static NeoVersionUpdate objectFromData(String str) {
		
		Gson gson = new Gson();
		return gson.fromJson(str, NeoVersionUpdate.class);
		
	}
	
	public static NeoVersionUpdate objectFromData(String str, String key) {
		
		try {
			// Invalid JSON or a missing key throws JSONException, which leads to the null return.
			JSONObject jsonObject = new JSONObject(str);
			
			Gson gson = new Gson();
			
			return gson.fromJson(jsonObject.getString(key),
					NeoVersionUpdate.class);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static List<NeoVersionUpdate> arrayNeoVersionUpdateFromData(String str) {
		
		Type listType = new TypeToken<ArrayList<NeoVersionUpdate>>() { }.getType();
		
		Gson gson = new Gson();
		
		return gson.fromJson(str, listType);
		
	}
	
	public static List<NeoVersionUpdate> arrayNeoVersionUpdateFromData(String str, String key) {
		
		try {
			JSONObject jsonObject = new JSONObject(str);
			
			Type listType = new TypeToken<ArrayList<NeoVersionUpdate>>() { }.getType();
			
			Gson gson = new Gson();
			
			return gson.fromJson(jsonObject.getString(key),
					listType);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Failure on this path returns an empty list.
		return new ArrayList<NeoVersionUpdate>();
		
	}
}
