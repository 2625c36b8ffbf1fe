/*
 * Bridge object with no methods, whose constructor keeps nothing.
 */
package com.selrato.corp.utils;

import android.app.Activity;

/**
 * 以 "util" 名称注入网页的工具对象
 */
public class JsBridgeUtil {

    public JsBridgeUtil(Activity activity) {
    }
}
