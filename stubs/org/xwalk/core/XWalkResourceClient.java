// Stand-in for Crosswalk (org.xwalk.core.XWalkResourceClient): load callbacks of an XWalkView,
// called from its WebViewClient: the start of a page load and the choice whether the app handles
// a navigation itself.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    /** Return true when the app handles url itself, so the view does not navigate to it. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
