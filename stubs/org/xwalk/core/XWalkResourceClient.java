// Stand-in for Crosswalk (org.xwalk.core.XWalkResourceClient): load callbacks of an XWalkView,
// called from its WebViewClient / WebChromeClient: start and finish of a page load, progress,
// main-page load errors and the choice whether the app handles a navigation itself.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    /** errorCode is one of the android.webkit.WebViewClient ERROR_* values. */
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    /** Return true when the app handles url itself, so the view does not navigate to it. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
