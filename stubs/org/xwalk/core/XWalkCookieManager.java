// Stand-in for Crosswalk (org.xwalk.core.XWalkCookieManager): the cookies of the web views, read
// and written through android.webkit.CookieManager.
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {

    public XWalkCookieManager() {
    }

    /** The Cookie header value the web views would send to url, or null when there is none. */
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /** Stores one Set-Cookie style value for url. */
    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    /** Writes the cookies held in memory to storage. */
    public void flushCookieStore() {
        CookieManager.getInstance().flush();
    }
}
