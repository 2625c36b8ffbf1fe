// Stand-in for MobSDK (com.mob.MobSDK): init takes the application context, app key and secret;
// nothing is registered or sent anywhere.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
