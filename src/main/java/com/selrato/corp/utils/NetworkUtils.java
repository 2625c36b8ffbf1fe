/*
 * Finds out whether the active network is Wi-Fi or mobile through ConnectivityManager. Both checks
 * share one lookup and answer false when there is no active network or it is not connected.
 */
package com.selrato.corp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NetworkUtils {

    /**
     * @return 当前是否通过Wi-Fi连接
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi and mobile are matched by type, so a connection of any other type makes both
        // public methods return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return 当前是否通过移动网络（2G/3G/4G）连接
     */
    public static boolean is2G3G4G(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null here, which both public checks treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
