// Stand-in for Crosswalk (org.xwalk.core.XWalkView): a FrameLayout over an android.webkit.WebView
// child that fills it. Loads, settings, history and cache go to the WebView; JavaScript interfaces
// go to it through PageInterface, as it exposes only methods marked with its own annotation. Its
// WebViewClient / WebChromeClient report to the XWalkUIClient and XWalkResourceClient set here.
// Touches are taken by this view and handed to the page from onTouchEvent, and the page's
// overscroll is reported through onOverScrolled, so subclasses can watch a gesture and steer
// parent interception.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XWalkView extends FrameLayout {

    private final WebView webView;
    private final XWalkSettings settings;
    private final XWalkNavigationHistory navigationHistory;
    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;
    private boolean mainPageFailed;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private final List<String> interfaceScripts = new ArrayList<>();

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new PageView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new XWalkSettings(webView.getSettings());
        navigationHistory = new XWalkNavigationHistory(webView);
        webView.getSettings().setSupportMultipleWindows(
                XWalkPreferences.getValue(XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS));
        if (XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setUIClient(XWalkUIClient client) {
        this.uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        this.resourceClient = client;
    }

    /**
     * Exposes the methods of object marked with org.xwalk.core.JavascriptInterface to page scripts
     * as window[name]: the WebView gets a PageInterface under that name, and on each page a script
     * replaces it with an object holding a function for each marked method that goes through it.
     */
    public void addJavascriptInterface(Object object, String name) {
        StringBuilder methods = new StringBuilder();
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                methods.append(methods.length() == 0 ? "'" : ",'").append(method.getName()).append('\'');
            }
        }
        webView.addJavascriptInterface(new PageInterface(object), name);
        interfaceScripts.add("(function(b){if(!b||!b.call)return;var o={};[" + methods + "].forEach(function(m){"
                + "o[m]=function(){return JSON.parse(b.call(m,JSON.stringify([].slice.call(arguments))))[0];};});"
                + "window['" + name + "']=o;})(window['" + name + "']);");
    }

    private void exposeInterfaces() {
        for (String script : interfaceScripts) {
            webView.evaluateJavascript(script, null);
        }
    }

    /**
     * What the WebView exposes for an object of addJavascriptInterface: call runs the object's
     * marked method of that name with the arguments of a JSON array (numbers for int parameters,
     * texts for the others) and answers its result as a JSON array of one element.
     */
    private static final class PageInterface {
        private final Object object;

        PageInterface(Object object) {
            this.object = object;
        }

        @android.webkit.JavascriptInterface
        public String call(String name, String argumentsJson) throws Exception {
            JSONArray arguments = new JSONArray(argumentsJson);
            for (Method method : object.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(name) || types.length != arguments.length()
                        || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == int.class ? arguments.getInt(i) : arguments.isNull(i) ? null : arguments.getString(i);
                }
                method.setAccessible(true);
                return new JSONArray().put(method.invoke(object, values)).toString();
            }
            throw new NoSuchMethodException(name);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return navigationHistory;
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    /** The WebView cache cannot drop a single entry, so the whole cache, disk files too, is cleared. */
    public void clearCacheForSingleFile(String url) {
        webView.clearCache(true);
    }

    /**
     * Activity results for the page (file choosers) are handled by the XWalkUIClient that started
     * the activity; the view itself has nothing pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Stops loading and releases the WebView; the view must not be used afterwards. */
    public void onDestroy() {
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go through onTouchEvent, which hands them to the page; a fullscreen video view
        // receives its own touches.
        return customView == null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customView != null) return super.onTouchEvent(event);
        MotionEvent pageEvent = MotionEvent.obtain(event);
        pageEvent.offsetLocation(getScrollX() - webView.getLeft(), getScrollY() - webView.getTop());
        webView.dispatchTouchEvent(pageEvent);
        pageEvent.recycle();
        return true;
    }

    /** The page WebView; reports its overscroll to the enclosing XWalkView. */
    private final class PageView extends WebView {
        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            XWalkView.this.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    private final class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mainPageFailed = false;
            exposeInterfaces();
            if (resourceClient != null) resourceClient.onLoadStarted(XWalkView.this, url);
            if (uiClient != null) uiClient.onPageLoadStarted(XWalkView.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            exposeInterfaces();
            if (uiClient != null) {
                uiClient.onPageLoadStopped(XWalkView.this, url,
                        mainPageFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Called for the main page only.
            mainPageFailed = true;
        }
    }

    private final class ChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            if (uiClient != null) uiClient.onJavascriptCloseWindow(XWalkView.this);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
            if (uiClient == null) return false;
            XWalkUIClient.InitiateBy initiator = isUserGesture
                    ? XWalkUIClient.InitiateBy.BY_USER_GESTURE : XWalkUIClient.InitiateBy.BY_JAVASCRIPT;
            return uiClient.onCreateWindowRequested(XWalkView.this, initiator, new ValueCallback<XWalkView>() {
                @Override
                public void onReceiveValue(XWalkView newView) {
                    if (newView == null) return;
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newView.webView);
                    resultMsg.sendToTarget();
                }
            });
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (uiClient != null) uiClient.onFullscreenToggled(XWalkView.this, true);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) return;
            removeView(customView);
            customView = null;
            WebChromeClient.CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            callback.onCustomViewHidden();
            if (uiClient != null) uiClient.onFullscreenToggled(XWalkView.this, false);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (uiClient == null) return false;
            String[] types = fileChooserParams.getAcceptTypes();
            StringBuilder accept = new StringBuilder();
            if (types != null) {
                for (String t : types) {
                    if (t == null || t.length() == 0) continue;
                    if (accept.length() > 0) accept.append(',');
                    accept.append(t);
                }
            }
            uiClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            }, accept.toString(), String.valueOf(fileChooserParams.isCaptureEnabled()));
            return true;
        }
    }
}
