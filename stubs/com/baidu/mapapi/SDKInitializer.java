// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): nothing to load or register,
// so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
