package com.selrato.corp.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;

import org.xwalk.core.JavascriptInterface;

/**
 * 以 "util" 名称注入网页的通用工具：提示文字、在独立网页窗口打开链接
 */
public class JsBridgeUtil {
    private final Activity activity;

    public JsBridgeUtil(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void toast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 在新的独立网页窗口（/web/standalone）打开链接
     */
    @JavascriptInterface
    public void openStandalone(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/web/standalone").withString("url", url).navigation(activity);
            }
        });
    }
}
