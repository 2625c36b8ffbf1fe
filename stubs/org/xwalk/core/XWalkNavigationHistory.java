// Stand-in for Crosswalk (org.xwalk.core.XWalkNavigationHistory): the back/forward history of an
// XWalkView, over its WebView's back/forward list.
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final WebView webView;

    XWalkNavigationHistory(WebView webView) {
        this.webView = webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /** Moves steps entries back or forward; does nothing when the history is not that long. */
    public void navigate(Direction direction, int steps) {
        int offset = direction == Direction.BACKWARD ? -steps : steps;
        if (webView.canGoBackOrForward(offset)) {
            webView.goBackOrForward(offset);
        }
    }

    /** Forgets every entry but the current page. */
    public void clear() {
        webView.clearHistory();
    }
}
