/*
 * Maps a location point, holding a user id, latitude and longitude as doubles and a creation time,
 * between JSON and an object. Static factories parse one point or a list from a whole string or
 * from the text under one top-level key.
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

public class LocationPoints {
	@SerializedName("UserId")
	public int UserId;
	@SerializedName("Lat")
	public double Lat;
	@SerializedName("Lng")
	public double Lng;
	@SerializedName("CreateTime")
	public String CreateTime;
	
	public static LocationPoints objectFromData(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, LocationPoints.class);
	}
	
	public static LocationPoints objectFromData(String str, String key) {
		
		try {
			// A malformed body or a missing key throws JSONException, which is printed here before
			// the method returns null.
			JSONObject jsonObject = new JSONObject(str);
			Gson gson = new Gson();
			return gson.fromJson(jsonObject.getString(key),
					LocationPoints.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static List<LocationPoints> arrayLocationPointsFromData(String str) {
		
		// The TypeToken subclass keeps the list's element type, so Gson builds LocationPoints
		// items.
		Type listType = new TypeToken<ArrayList<LocationPoints>>() { }.getType();
		Gson gson = new Gson();  
		return gson.fromJson(str, listType);
	}
	
	public static List<LocationPoints> arrayLocationPointsFromData(String str, String key) {
		
		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<LocationPoints>>() { }.getType();
			Gson gson = new Gson();
			return gson.fromJson(jsonObject.getString(key),

					listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the keyed parse fails, the list form returns an empty list.
		return new ArrayList<LocationPoints>();
	}
}
