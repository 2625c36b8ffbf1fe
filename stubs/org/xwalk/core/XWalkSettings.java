// Stand-in for Crosswalk (org.xwalk.core.XWalkSettings): the settings of one XWalkView, each
// forwarded to the android.webkit.WebSettings of its WebView.
package org.xwalk.core;

import android.webkit.WebSettings;

/**
 * Wraps one WebView's WebSettings and passes each setter straight through; LayoutAlgorithm carries
 * the matching WebSettings value and offers only TEXT_AUTOSIZING.
 */
public class XWalkSettings {

    public static final int LOAD_DEFAULT = WebSettings.LOAD_DEFAULT;

    public enum LayoutAlgorithm {
        TEXT_AUTOSIZING(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        final WebSettings.LayoutAlgorithm webkit;

        LayoutAlgorithm(WebSettings.LayoutAlgorithm webkit) {
            this.webkit = webkit;
        }
    }

    private final WebSettings settings;

    XWalkSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(algorithm.webkit);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }
}
