package com.galdarix.staff.client.util;

import android.net.Uri;

import com.galdarix.staff.client.app.Constants;

/**
 * Makes image addresses from the business server usable: a relative path gets the file server
 * (Constants.FILE_SERVER) in front, and an address on a private/LAN host gets that host replaced
 * by the file server. Other addresses are returned unchanged.
 */
public class HostReplaceHelper {

    public static String replaceHost(String url) {
        if (url == null || url.length() == 0) return url;
        String server = "http://" + Constants.FILE_SERVER;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return server + (url.startsWith("/") ? "" : "/") + url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && isLanHost(host)) {
            String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
            String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
            return server + path + query;
        }
        return url;
    }

    private static boolean isLanHost(String host) {
        if ("localhost".equals(host) || host.startsWith("127.") || host.startsWith("10.")
                || host.startsWith("192.168.")) {
            return true;
        }
        if (host.startsWith("172.")) {
            String[] parts = host.split("\\.");
            try {
                int second = Integer.parseInt(parts[1]);
                return second >= 16 && second <= 31;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
