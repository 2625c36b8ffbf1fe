package com.galdarix.staff.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over one SharedPreferences file. Strings are collected in one editor and stored
 * by commit(); ints and longs are stored at once, since their callers do not commit.
 */
public class Persistent {
    private final SharedPreferences sp;
    private final SharedPreferences.Editor editor;

    public Persistent(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return editor.putString(key, value);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public void commit() {
        editor.commit();
    }
}
