/*
 * Application class that starts the app's SDKs, location tracking, routing, storage, photo
 * scanning and background services at launch, and offers static helpers for the user's identity.
 * onCreateFC sets mInstance first, because getUid and the helpers that use it read shared
 * preferences through mInstance. Identity comes from two stores: the numeric id from shared
 * preferences, and the uid and other values from the web gateway's cookies. onTerminate makes a
 * best-effort call to stop any live stream.
 */
package com.selrato.corp.app;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.mob.MobSDK;
import com.selrato.corp.capp.utils.AbstractLocationListener;
import com.selrato.corp.capp.utils.LocationService;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.dao.PrepayIdRecorder;
import com.selrato.corp.ijk.utils.Settings;
import com.selrato.corp.service.SeekingService;
import com.selrato.corp.services.UpdateService;
import com.selrato.corp.smallvideolibrary.Initializer;
import com.selrato.corp.ui.model.DefaultLiveListModel;
import com.selrato.corp.ui.presenter.LiveListGridPresenter;
import com.selrato.corp.utils.CharUtil;
import com.selrato.corp.utils.QTVUtils;
import com.selrato.corp.utils.XWalkCookieHelper;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import me.drakeet.library.UncaughtExceptionInterceptor;

import org.xutils.x;

import razerdp.friendcircle.app.manager.LocalHostManager;
import razerdp.github.com.baselibrary.base.AppContext;
import razerdp.github.com.baselibrary.helper.AppFileHelper;
import razerdp.github.com.baselibrary.helper.AppSetting;
import razerdp.github.com.baselibrary.manager.localphoto.LocalPhotoManager;

public class Qtv4App extends MyApplication {
    public static Application mInstance;
    protected UncaughtExceptionInterceptor uncaughtExceptionInterceptor;
    public static LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateFC();
    }

    public void onCreateFC() {
        // Must come before initLocalHostInfo and PrepayIdRecorder below, because both read the uid
        // through mInstance.
        mInstance = this;
        Settings sj = new Settings(this);
        sj.setPlayer(3);
        MobSDK.init(this, null, null);
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        locationService = new LocationService(this);
        locationService.registerListener(new AbstractLocationListener() {
            @Override
            public void onReceiveLocation(Object l) {
                if (null != l) {
                    AMapLocation amapLocation = (AMapLocation) l;
                }
            }
        });
        locationService.start();
        AppContext.initARouter();
        ARouter.init(this);
        KLog.d("Tinker applied.");
        initBmob();
        initDb();
        initLocalHostInfo();
        AppFileHelper.initStoryPath();
        // When the photo content observer fires, the stored scan flag is cleared and a new scan
        // starts. This keeps the startup check below from skipping a scan after media has changed.
        LocalPhotoManager.INSTANCE.registerContentObserver(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppSetting.saveBooleanPreferenceByKey("has_scan_img", false);
                LocalPhotoManager.INSTANCE.scanImgAsync(null);
            }
        });
        // A startup scan runs only when has_scan_img is not stored as true; a missing key counts as
        // false.
        if (!AppSetting.loadBooleanPreferenceByKey("has_scan_img", false)) {
            LocalPhotoManager.INSTANCE.scanImgAsync(null);
        }
        Intent intent = new Intent(this, UpdateService.class);
        startService(intent);
        Intent intentService = new Intent();
        intentService.setClass(this, SeekingService.class);
        startService(intentService);
        // The existing handler is captured before it is replaced, so a crash is first printed and
        // reported to analytics and then passed to the earlier handler for its normal handling.
        final Thread.UncaughtExceptionHandler originDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    throwable.printStackTrace();
                    MobclickAgent.reportError(mInstance, throwable);
                    if (originDefaultHandler != null) {
                        originDefaultHandler.uncaughtException(thread, throwable);
                    }
                } catch (Exception e) {
                }
            }
        });

        Initializer.initSmallVideo();

        // Runs last, after the uid store is reachable, and passes the current numeric uid.
        PrepayIdRecorder.getInstance(this, Qtv4App.getUidAsInt());
    }

    private void initBmob() {
    }

    private void initDb() {
        x.Ext.init(this);
        x.Ext.setDebug(false); // 输出debug日志
    }

    public static  void initLocalHostInfo() {
        String uid = Qtv4App.getUid();
        LocalHostManager.INSTANCE.init(uid);
    }

    public static String getUid() {
        // An int is turned into a string, so the result is never empty. An id of 42 gives "42",
        // and getUidAsInt parses that back to 42.
        int uidUi = SharePreferenceUtil.getInstance(mInstance).getId();
        return uidUi + "";
    }

    public static String setUid(String uid) {
        // Writes the uid into the cookie map for the web gateway's endpoint and returns what the
        // helper's setUid returns.
        return XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.endPoint()).readIntoMap().setUid(uid);
    }

    public static void removeUid() {
        XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.endPoint()).readIntoMap().removeUid();
    }

    public static String getNickname() {
        // An empty or missing cookie value falls back to the stored name. Otherwise the value is
        // URL-decoded, and if decoding fails the raw value is returned.
        String nickname = XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.endPoint()).readIntoMap().getKey("username_url");
        if (TextUtils.isEmpty(nickname)) {
            return SharePreferenceUtil.getInstance(mInstance).getName();
        }
        try {
            nickname = URLDecoder.decode(nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickname;
    }

    public static String readKeyFromCookie(String key) {
        String value = XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.endPoint()).readIntoMap().getKey(key).replace("%", "\\");
        String src = CharUtil.decodeUnicode(value);
        return URLDecoder.decode(src);
    }

    public static String readKeyFromCookieMainSite(String key) {
        String value;
        try {
            // Reads from the gateway's index address, not endPoint. A failed read gives "", and a
            // failed decode also gives "".
            value = XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.index()).readIntoMap().getKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        String dst = "";
        try {
            dst = URLDecoder.decode(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    public static int getUidAsInt() {
        return TextUtils.isEmpty(getUid()) ? 0 : Integer.parseInt(getUid());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            // Stops the live stream on a best-effort basis; a refusal or failure of the request is dropped.
            new DefaultLiveListModel().stopLive(QTVUtils.getUid(), new LiveListGridPresenter.SimpleResult(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
