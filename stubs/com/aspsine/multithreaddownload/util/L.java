// Stand-in for multithreaddownload (com.aspsine.multithreaddownload.util.L): log helper handed on
// to android.util.Log.
package com.aspsine.multithreaddownload.util;

import android.util.Log;

public final class L {

    private L() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
