/*
 * Maps one customer record between JSON and a Java object, with Gson filling the public fields
 * from the keys named in each @SerializedName and xUtils storing instances in a local "customers"
 * table. The static factories parse either a whole string or only the text under one top-level
 * key, and give back one object or a list. toString prints every mapped field.
 */
package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "customers")
public class CustomersDetails implements Serializable {
	/**
	 * Local database key, kept apart from the server's "_id" that lands in id. Gson still binds it
	 * by field name if the JSON ever carries "_ctable_id".
	 */
	@Id
	public int _ctable_id;
	@SerializedName("_id")
	public int id;
	@SerializedName("Name")
	public String Name;
	@SerializedName("Address")
	public String Address;
	@SerializedName("Img")
	public String Img;
	@SerializedName("Mobile")
	public String Mobile;
	@SerializedName("Code")
	public String Code;
	@SerializedName("Pwd")
	public String Pwd;
	@SerializedName("Gender")
	public String Gender;
	@SerializedName("IdCode")
	public String IdCode;
	@SerializedName("StoreId")
	public int StoreId;
	@SerializedName("IsDelete")
	public int IsDelete;
	@SerializedName("StaffId")
	public int StaffId;
	@SerializedName("Age")
	public int Age;
	@SerializedName("CreateTime")
	public String CreateTime;
	
	public static CustomersDetails objectFromData(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, CustomersDetails.class);
	}
	
	public static CustomersDetails objectFromData(String str, String key) {
		
		try {
			// Parsing takes two steps: org.json opens the envelope so getString can hand Gson just
			// the value under key. A body that is not a JSON object, or one missing the key,
			// throws JSONException, and the method then returns null.
			JSONObject jsonObject = new JSONObject(str);
			Gson gson = new Gson();
			return gson.fromJson(jsonObject.getString(key),
					CustomersDetails.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static List<CustomersDetails> arrayCustomersDetailsFromData(String str) {
		
		// The anonymous TypeToken subclass keeps the ArrayList<CustomersDetails> type past
		// erasure, so Gson builds CustomersDetails items instead of generic maps.
		Type listType = new TypeToken<ArrayList<CustomersDetails>>() { }.getType();
		Gson gson = new Gson();  
		return gson.fromJson(str, listType);
	}
	
	public static List<CustomersDetails> arrayCustomersDetailsFromData(String str, String key) {
		
		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<CustomersDetails>>() { }.getType();
			Gson gson = new Gson();
			return gson.fromJson(jsonObject.getString(key),
					listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the keyed parse fails, the result is an empty list rather than null, unlike the
		// single-object variant.
		return new ArrayList<CustomersDetails>();
	}
	
	@Override
	public String toString() {
		return "CustomersDetails{" +
				"Address='" + Address + '\'' +
				", id=" + id +
				", Name='" + Name + '\'' +
				", Img='" + Img + '\'' +
				", Mobile='" + Mobile + '\'' +
				", Code='" + Code + '\'' +
				", Pwd='" + Pwd + '\'' +
				", Gender='" + Gender + '\'' +
				", IdCode='" + IdCode + '\'' +
				", StoreId=" + StoreId +
				", IsDelete=" + IsDelete +
				", StaffId=" + StaffId +
				", Age=" + Age +
				", CreateTime='" + CreateTime + '\'' +
				'}';
	}
}
