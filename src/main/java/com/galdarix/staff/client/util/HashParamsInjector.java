package com.galdarix.staff.client.util;

import com.lidroid.xutils.http.RequestParams;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Adds the check parameters that verification-code requests carry: "Timestamp" (milliseconds)
 * and "Hash", the MD5 hex of mobile + timestamp. The server's own scheme is not known from the
 * code; this is the plain reading of the name.
 */
public class HashParamsInjector {

    /** Adds the parameters to the request body. */
    public static void inject(String mobile, RequestParams params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter("Timestamp", timestamp);
        params.addBodyParameter("Hash", hash(mobile, timestamp));
    }

    /** Adds the parameters to the query string. */
    public static void injectQuery(String mobile, RequestParams params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.addQueryStringParameter("Timestamp", timestamp);
        params.addQueryStringParameter("Hash", hash(mobile, timestamp));
    }

    static String hash(String mobile, String timestamp) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((String.valueOf(mobile) + timestamp).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
