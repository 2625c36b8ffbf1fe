/*
 * Handles navigation in an XWalk view. Links in the app's own scheme become in-app route launches,
 * http and https links go to the subclass through onInterceptLoadUrl, and any other link loads
 * normally. Optional listeners, set through the setters, receive request-code results and a
 * main-page flag at each load start; either listener may be null. Returning true from
 * shouldOverrideUrlLoading stops the view from loading that link itself, so onInterceptLoadUrl
 * decides what happens to web links.
 */
package com.selrato.corp;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.widget.HighLevelXWalkView;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 网页导航的统一处理：
 * <ul>
 * <li>qtv4app://&lt;group&gt;/&lt;path&gt;?k=v 打开应用内路由 /&lt;group&gt;/&lt;path&gt;，查询参数作为extra（路由的字段按其类型，其余为字符串）；
 * 带 requestCode 参数时以该请求码打开并通过 RequestCodeObtained 报告（请求码无效时报告错误）；</li>
 * <li>http(s) 链接交给 onInterceptLoadUrl 由子类决定如何加载；</li>
 * <li>每次开始加载时通过 OnLoadIsMainPageEvent 报告是否为网关首页。</li>
 * </ul>
 */
public abstract class XWalkCoreClient extends XWalkResourceClient {
    /**
     * Query parameter reserved for the request code; it is not added as a string extra.
     */
    public static final String PARAM_REQUEST_CODE = "requestCode";

    private RequestCodeObtained requestCodeObtained;
    private HighLevelXWalkView.OnLoadIsMainPageEvent onLoadIsMainPageEvent;

    public XWalkCoreClient(XWalkView view) {
        super(view);
    }

    /**
     * 网页要打开一个http(s)链接
     */
    public abstract void onInterceptLoadUrl(XWalkView view, String url);

    public void setRequestCodeObtained(RequestCodeObtained requestCodeObtained) {
        this.requestCodeObtained = requestCodeObtained;
    }

    public void setOnLoadIsMainPageEvent(HighLevelXWalkView.OnLoadIsMainPageEvent onLoadIsMainPageEvent) {
        this.onLoadIsMainPageEvent = onLoadIsMainPageEvent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        // Null or empty URLs are left to the view.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (HighLevelXWalkView.SCHEMA.equalsIgnoreCase(scheme)) {
            route(view, uri);
            return true;
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            onInterceptLoadUrl(view, url);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        super.onLoadStarted(view, url);
        if (onLoadIsMainPageEvent != null) {
            // True when either the URL being loaded or the view's current URL is the main page.
            onLoadIsMainPageEvent.onLoadIsMainPageEvent(isMainPage(url) || isMainPage(view.getUrl()));
        }
    }

    private void route(XWalkView view, Uri uri) {
        String path = "/" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        // Built from a link of the route's path, so that ARouter gives the route's own fields
        // their types (an int id stays an int); the other parameters follow as strings.
        Postcard postcard = ARouter.getInstance().build(Uri.parse(path + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery())));
        String requestCodeText = null;
        // getQueryParameter decodes the value and returns only the first one when a name repeats.
        for (String name : uri.getQueryParameterNames()) {
            if (PARAM_REQUEST_CODE.equals(name)) {
                requestCodeText = uri.getQueryParameter(name);
            } else {
                postcard.withString(name, uri.getQueryParameter(name));
            }
        }
        Activity activity = QTV4XWalkClient.scanForActivity(view.getContext());
        // Without a request code, or with no Activity to receive a result, the route is opened as
        // a plain start from the view's context.
        if (requestCodeText == null || activity == null) {
            postcard.navigation(view.getContext());
            return;
        }
        int requestCode;
        try {
            // Example: "12 " parses to 12 after trimming. "abc" reports "invalid requestCode: abc"
            // and still opens the route, without a result.
            requestCode = Integer.parseInt(requestCodeText.trim());
        } catch (NumberFormatException e) {
            if (requestCodeObtained != null) {
                requestCodeObtained.onErrorRequestCode("invalid requestCode: " + requestCodeText);
            }
            postcard.navigation(view.getContext());
            return;
        }
        // The listener hears the code before navigation starts.
        if (requestCodeObtained != null) {
            requestCodeObtained.onRequestCode(requestCode);
        }
        postcard.navigation(activity, requestCode);
    }

    /**
     * 去掉查询参数与末尾斜杠后，忽略大小写与网关首页地址比较
     */
    static boolean isMainPage(String url) {
        return url != null && stripQuery(url).equalsIgnoreCase(stripQuery(CommonConstants.QAppWebGateway.index()));
    }

    private static String stripQuery(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) cut = q;
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < cut) cut = hash;
        String s = url.substring(0, cut);
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Listener set through setRequestCodeObtained; route calls it synchronously while handling a
     * link.
     */
    public interface RequestCodeObtained {
        void onRequestCode(int requestCode);

        void onErrorRequestCode(String errorMsg);
    }
}
