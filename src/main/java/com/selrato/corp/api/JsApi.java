/*
 * Exposes the app's version number to JavaScript in a Crosswalk web view through an annotated
 * method.
 */
package com.selrato.corp.api;

import org.xwalk.core.JavascriptInterface;

public class JsApi {
    /**
     * Name constant for the bridge object, kept next to the bridge class.
     */
    public static final String JS_API = "jsapi";


    /**
     * @return Android APP的版本号
     */
    @JavascriptInterface
    public int getAndroidAppVersion() {
        // A fixed value, so it changes only when this method is edited.
        return 1628;
    }
}
