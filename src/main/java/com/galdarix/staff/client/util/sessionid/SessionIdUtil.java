/*
 * Makes a session id and keeps one per shop in the private "sessionId" preferences, keyed by the
 * current shop id as a string. create must run before saveToCache, or the field holds no id to
 * store. getSessionId reads the value back for the shop id current at call time.
 */
package com.galdarix.staff.client.util.sessionid;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.cipher.MD5Digist;

import java.security.SecureRandom;

public class SessionIdUtil {
	public String sessionId;

	public SessionIdUtil create() {
		long original = System.currentTimeMillis();
		// Random part keeps the id from being derivable from the creation time
		sessionId = MD5Digist.getMD5Hash(original + ""
				+ new SecureRandom().nextLong());
		return this;
	}

	public SessionIdUtil saveToCache(Context context) {
		int shopId = SharePreferenceUtil.getInstance(context).getId();

		SharedPreferences sessionIdPreferences = context
				.getSharedPreferences("sessionId", 0);
		SharedPreferences.Editor sessionIdEditor = sessionIdPreferences.edit();
		sessionIdEditor.putString(String.valueOf(shopId), sessionId);
		// commit writes synchronously, so getSessionId right after sees the value.
		sessionIdEditor.commit();

		return this;
	}

	public static String getSessionId(Context context) {
		int shopId = SharePreferenceUtil.getInstance(context).getId();

		SharedPreferences sessionIdPreferences = context
				.getSharedPreferences("sessionId", 0);
		if (sessionIdPreferences.contains(String.valueOf(shopId))) {
			return sessionIdPreferences.getString(String.valueOf(shopId),
					"null");
		}

		// With no id stored for this shop, the literal string "null" is returned, not a null
		// reference.
		return "null";
	}
}
