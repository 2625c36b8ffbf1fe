package com.galdarix.staff.client.util;

import android.util.Log;

/**
 * 提供日常参数验证常用的方法
 */

public class Precondition {

    public static final String TAG = "Precondition";

    /**
     * 记录日志并返回 o 是否为 null
     *
     * @param o
     * @param msg
     * @return
     */
    public static boolean checkNotNull(Object o, String msg) {
        Log.d(TAG, "checkNotNull() called with: " + " msg = [" + msg + "]" + " o is null? [" + (o == null) + "]");
        if (o == null) {

            return true;
        }

        return false;
    }

    /**
     * 记录日志并返回 o 是否为 null
     *
     * @param o
     * @return
     */
    public static boolean checkNotNull(Object o) {
        return checkNotNull(o, " null? " + (o == null));
    }


}
