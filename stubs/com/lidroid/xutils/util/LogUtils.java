// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils): error logging through android.util.Log,
// tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content, Throwable tr) {
        Log.e(callerTag(), String.valueOf(content), tr);
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] is callerTag, [1] is e(..), [2] is the caller.
        if (trace.length > 2) {
            String className = trace[2].getClassName();
            return className.substring(className.lastIndexOf('.') + 1) + "." + trace[2].getMethodName();
        }
        return "xUtils";
    }
}
