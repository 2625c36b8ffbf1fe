/*
 * Keeps an in-memory name-to-value view of one site's Crosswalk cookies next to the cookie
 * manager. readIntoMap refreshes the view from the manager, and getKey reads only the view, so it
 * sees nothing until readIntoMap runs. setUid and removeUid write to the manager, flush it, then
 * update the view the same way, keeping both in step.
 */
package com.selrato.corp.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xwalk.core.XWalkCookieManager;

/**
 * 读写网页（Crosswalk）中某个站点的Cookie：newInstance(url).readIntoMap() 读入当前Cookie，
 * 再按名称取值，或写入/删除登录用户的 uid
 */
public class XWalkCookieHelper {
    public static final String KEY_UID = "uid";

    private final String url;
    private final XWalkCookieManager cookieManager = new XWalkCookieManager();
    /**
     * LinkedHashMap keeps the cookies in the order the cookie string listed them.
     */
    private final Map<String, String> cookies = new LinkedHashMap<>();

    private XWalkCookieHelper(String url) {
        this.url = url;
    }

    public static XWalkCookieHelper newInstance(String url) {
        return new XWalkCookieHelper(url);
    }

    /**
     * 把该站点当前的Cookie（"a=1; b=2"）读入内存
     */
    public XWalkCookieHelper readIntoMap() {
        // Clearing first means cookies removed from the store since the last read do not linger in
        // the view.
        cookies.clear();
        String cookie = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            for (String pair : cookie.split(";")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pieces with no '=' and pieces that start with '=' (empty name).
                // Only the first '=' splits, so "t=a=b" stores name "t" with value "a=b".
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return this;
    }

    /**
     * @return Cookie值，没有时为空文本
     */
    public String getKey(String key) {
        String value = cookies.get(key);
        // An absent cookie and one with an empty value both yield "", so callers cannot tell them
        // apart.
        return value == null ? "" : value;
    }

    /**
     * 写入 uid Cookie
     *
     * @return 写入的uid
     */
    public String setUid(String uid) {
        cookieManager.setCookie(url, KEY_UID + "=" + uid + "; path=/");
        // flushCookieStore persists the change right away instead of leaving it only in the
        // manager's memory.
        cookieManager.flushCookieStore();
        cookies.put(KEY_UID, uid);
        return uid;
    }

    /**
     * 删除 uid Cookie（置为已过期）
     */
    public void removeUid() {
        // An empty value with an expiry at the epoch makes the store drop the cookie. It uses
        // path=/ like setUid, so it targets the same cookie.
        cookieManager.setCookie(url, KEY_UID + "=; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        cookieManager.flushCookieStore();
        cookies.remove(KEY_UID);
    }
}
