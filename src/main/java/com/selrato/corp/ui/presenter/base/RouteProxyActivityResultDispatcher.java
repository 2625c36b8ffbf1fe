package com.selrato.corp.ui.presenter.base;

import android.content.Intent;
import android.os.Bundle;

import com.selrato.corp.ui.views.XWalkGetter;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 网页通过路由打开的页面返回结果后，把结果交回网页：调用页面中的
 * window.onRouteResult(requestCode, resultCode, extras)，extras 为返回 Intent 中各 extra 组成的 JSON 对象
 */
public class RouteProxyActivityResultDispatcher {
    public static final String JS_CALLBACK = "onRouteResult";

    private final XWalkGetter getter;

    public RouteProxyActivityResultDispatcher(XWalkGetter getter) {
        this.getter = getter;
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        XWalkView view = getter.getXWalkView();
        if (view == null) {
            return;
        }
        JSONObject extras = new JSONObject();
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    Object value = bundle.get(key);
                    extras.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // JSONObject.quote makes the JSON text a JS string literal, so it is passed as text and parsed in the page
        String script = "(function(){if(typeof window." + JS_CALLBACK + "==='function'){window."
                + JS_CALLBACK + "(" + requestCode + "," + resultCode + ",JSON.parse("
                + JSONObject.quote(extras.toString()) + "));}})()";
        view.evaluateJavascript(script, null);
    }
}
