/*
 * Name-card payload for service id 1000, holding a nickname and a user id and built from JSON with
 * Gson.
 */
package com.galdarix.staff.client.protocol.entity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfNameCard extends QRServiceEntity {

	public String nickname;
	public int uid;

	/**
	 * Both constructors fix serviceId at 1000; Gson uses this no-argument constructor, so JSON
	 * without a serviceId still reads as 1000.
	 */
	public SelfNameCard() {
		serviceId = 1000;
	}

	public SelfNameCard(String nickname, int uid) {
		this.nickname = nickname;
		this.uid = uid;
		serviceId = 1000;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public static SelfNameCard objectFromData(String str) {

		return new Gson().fromJson(str, SelfNameCard.class);
	}

	public static SelfNameCard objectFromData(String str, String key) {

		// Parses the outer object and decodes the string value stored under key; on a missing key
		// or malformed text it returns null.
		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), SelfNameCard.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
