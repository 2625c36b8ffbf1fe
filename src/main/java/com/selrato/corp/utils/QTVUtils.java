/*
 * A one-line delegate, so its result is whatever Qtv4App.getUidAsInt returns.
 */
package com.selrato.corp.utils;

import com.selrato.corp.app.Qtv4App;

/**
 * 当前登录用户的辅助方法
 */
public class QTVUtils {
    /**
     * @return 当前登录用户ID，未登录为0
     */
    public static int getUid() {
        return Qtv4App.getUidAsInt();
    }
}
