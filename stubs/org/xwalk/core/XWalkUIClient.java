// Stand-in for Crosswalk (org.xwalk.core.XWalkUIClient): page-level callbacks of an XWalkView,
// called from its WebViewClient / WebChromeClient: page load start and stop, window.close,
// window.open (with "support-multiple-windows" set in XWalkPreferences), fullscreen video and
// <input type=file>. The defaults do nothing, open no window and pick no file.
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED,
        FAILED
    }

    public enum InitiateBy {
        BY_USER_GESTURE,
        BY_JAVASCRIPT
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    /** status is FAILED when the main page reported a load error, else FINISHED. */
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    /**
     * The page asks for a new window. Return true and hand the new XWalkView to callback to open
     * it; false refuses the window.
     */
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return false;
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    /**
     * The page wants a file for an upload field. uploadFile must receive the chosen file's Uri,
     * or null when none is chosen; the default chooses none.
     */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
