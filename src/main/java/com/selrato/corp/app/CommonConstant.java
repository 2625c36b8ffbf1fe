/*
 * Supplies the server base URL, with a mutable static flag that picks which branch returns it.
 */
package com.selrato.corp.app;

public class CommonConstant {

    /**
     * Public and non-final, so any code can flip it at runtime before endPoint is called.
     */
    public static boolean dev = false;

    public static String endPoint() {
        if (dev) {
            return "http://203.0.113.10:1009/";
        }
        return "http://203.0.113.10:1009/";
    }
}
