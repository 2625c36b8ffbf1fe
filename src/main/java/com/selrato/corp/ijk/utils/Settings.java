/*
 * Stores the chosen player type in the app's default SharedPreferences under KEY_PLAYER.
 */
package com.selrato.corp.ijk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 播放器设置，保存在默认SharedPreferences中
 */
public class Settings {
    public static final String KEY_PLAYER = "pref.player";

    private final SharedPreferences preferences;

    public Settings(Context context) {
        // The application context is used so that a Settings kept longer than an Activity does not
        // hold that Activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 记录选用的播放器类型
     */
    public void setPlayer(int player) {
        // Stored as a string, e.g. 2 becomes "2", and written asynchronously through apply.
        preferences.edit().putString(KEY_PLAYER, String.valueOf(player)).apply();
    }
}
