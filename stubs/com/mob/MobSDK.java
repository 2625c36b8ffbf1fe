// Stand-in for MobSDK (com.mob.MobSDK): init keeps the application context and the given app key
// and secret locally; nothing is registered or sent anywhere.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private static Context sContext;
    private static String sAppKey;
    private static String sAppSecret;

    private MobSDK() {
    }

    public static void init(Context context, String appKey, String appSecret) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppKey = appKey;
        sAppSecret = appSecret;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppkey() {
        return sAppKey;
    }

    public static String getAppSecret() {
        return sAppSecret;
    }
}
