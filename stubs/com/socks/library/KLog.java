// Stand-in for KLog (com.socks.library): static log helpers handed on to android.util.Log, with
// the calling class as tag and json() pretty-printing its argument.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void d(Object msg) {
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(callerTag(), String.valueOf(msg));
    }

    /**
     * Logs under the given tag; several objects are joined with spaces.
     */
    public static void i(String tag, Object... objects) {
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (i > 0) sb.append(' ');
                sb.append(objects[i]);
            }
        }
        Log.i(tag == null ? callerTag() : tag, sb.toString());
    }

    /**
     * Logs the text indented when it is a JSON object or array, as given otherwise.
     */
    public static void json(String json) {
        String text = String.valueOf(json);
        if (json != null) {
            String trimmed = json.trim();
            try {
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(4);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        Log.d(callerTag(), text);
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 is callerTag, 1 the KLog method, 2 the caller.
        if (stack.length > 2) {
            String cls = stack[2].getClassName();
            int dot = cls.lastIndexOf('.');
            return dot >= 0 ? cls.substring(dot + 1) : cls;
        }
        return DEFAULT_TAG;
    }
}
