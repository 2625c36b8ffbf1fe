/*
 * Bridge object the web page calls to report a login and to take over or give back the progress
 * bar. login accepts only a positive decimal uid, stores it in shared preferences and in the app,
 * and then runs OnEnd on the UI thread. Both listeners are set after construction and are checked
 * for null when each call comes in.
 */
package com.selrato.corp.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.selrato.corp.app.Qtv4App;

import org.xwalk.core.JavascriptInterface;

/**
 * 以 "login" 名称注入网页的登录桥：网页登录成功后调用 login(uid, nickname) 把用户写入本地
 * 与网关Cookie并通知 OnEnd；startProgress/stopProgress 让网页接管或归还进度条。
 * 网页调用发生在JS线程上。
 */
public class JsBridgeLogin {
    private final Activity activity;
    private OnStartProgress onStartProgress;
    private OnEnd onEnd;

    public JsBridgeLogin(Activity activity) {
        this.activity = activity;
    }

    public void setOnStartProgress(OnStartProgress onStartProgress) {
        this.onStartProgress = onStartProgress;
    }

    public void setOnEnd(OnEnd onEnd) {
        this.onEnd = onEnd;
    }

    /**
     * 网页登录成功：保存用户ID与昵称，然后在主线程通知 OnEnd.onComplete
     *
     * @param uid      用户ID（十进制文本）
     * @param nickname 昵称，可为空
     */
    @JavascriptInterface
    public void login(String uid, String nickname) {
        // A null, blank or non-numeric uid such as "12a" is dropped silently, and no callback
        // runs.
        int id;
        try {
            id = Integer.parseInt(uid == null ? "" : uid.trim());
        } catch (NumberFormatException e) {
            return;
        }
        // Zero and negative ids are refused, which matches loggedIn's rule that a uid of 0 or less
        // means nobody is logged in.
        if (id <= 0) {
            return;
        }
        SharePreferenceUtil preferences = SharePreferenceUtil.getInstance(activity);
        preferences.setId(id);
        // An empty nickname keeps the stored name instead of erasing it.
        if (!TextUtils.isEmpty(nickname)) {
            preferences.setName(nickname);
        }
        Qtv4App.setUid(String.valueOf(id));
        // Page calls arrive on the JS thread, so OnEnd is moved to the UI thread, while
        // startProgress and stopProgress call their listener on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onEnd != null) {
                    onEnd.onComplete();
                }
            }
        });
    }

    /**
     * 网页接管进度条并显示
     */
    @JavascriptInterface
    public void startProgress() {
        if (onStartProgress != null) {
            onStartProgress.onStart();
        }
    }

    /**
     * 网页关闭进度条并归还控制权
     */
    @JavascriptInterface
    public void stopProgress() {
        if (onStartProgress != null) {
            onStartProgress.onStop();
        }
    }

    public interface OnStartProgress {
        void onStart();

        void onStop();
    }

    public interface OnEnd {
        void onComplete();
    }
}
