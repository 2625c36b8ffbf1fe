package com.galdarix.staff.client.util;

import android.util.Log;

import com.galdarix.staff.client.app.Constants;

/**
 * Project log wrapper. Messages are written only while DEBUG_MODE is on (CustomerApp switches it).
 * The tag is Constants.LOG, or the given tag: a String is used as it is, any other object gives its
 * class's simple name.
 */
public class Logger {
    public static boolean DEBUG_MODE = false;

    private static String tagOf(Object tag) {
        if (tag == null) return Constants.LOG;
        if (tag instanceof String) return (String) tag;
        return tag.getClass().getSimpleName();
    }

    public static void d(String msg) {
        d(Constants.LOG, msg);
    }

    public static void d(Object tag, String msg) {
        if (DEBUG_MODE) Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        i(Constants.LOG, msg);
    }

    public static void i(Object tag, String msg) {
        if (DEBUG_MODE) Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void w(String msg) {
        w(Constants.LOG, msg);
    }

    public static void w(Object tag, String msg) {
        if (DEBUG_MODE) Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(Constants.LOG, msg);
    }

    public static void e(Object tag, String msg) {
        if (DEBUG_MODE) Log.e(tagOf(tag), String.valueOf(msg));
    }
}
