/*
 * Wraps one named, app-private SharedPreferences file for string reads and writes.
 */
package com.selrato.corp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名称区分的SharedPreferences存取。putString立即保存（页面JS的putStringTo只调用putString），
 * 并返回Editor供调用方继续链式写入后apply()
 */
public class Persistent {
    private final SharedPreferences preferences;

    public Persistent(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit().putString(key, value);
        // apply() writes to disk in the background but updates memory at once, so a getString on
        // this instance right after already sees the new value.
        editor.apply();
        return editor;
    }

    public String getString(String key, String defValue) {
        // defValue comes back only when the key is absent.
        return preferences.getString(key, defValue);
    }
}
