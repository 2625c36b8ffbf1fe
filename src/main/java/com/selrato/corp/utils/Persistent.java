package com.selrato.corp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名称区分的SharedPreferences存取。putString返回Editor，调用方需自行apply()
 */
public class Persistent {
    private final SharedPreferences preferences;

    public Persistent(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return preferences.edit().putString(key, value);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
