/*
 * Customer-edition application class: it sets the edition before the parent onCreate runs and
 * overrides initSwitches to set debug, host and dev-mode flags across several API classes. Each
 * branch compares the literal release with another literal, so only the last branch's assignments
 * take effect.
 */
package com.galdarix.staff.client.app;

import android.content.Context;

import butterknife.ButterKnife;

import com.facebook.stetho.Stetho;
import com.galdarix.staff.client.api.FriendCircleApi;
import com.galdarix.staff.client.api.SimpleApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.util.Logger;
import com.selrato.corp.app.Qtv4App;

import org.talleren.uploadlibrary.upload.UploadQueueImpl;
import org.xwalk.core.XWalkPreferences;

/**
 * Qtv4 App , customer edition.
 */
public class CustomerApp extends Qtv4App {

    Qtv4App app;


    @Override
    public void onCreate() {
        // 设置版本信息，使super.onCreate()以下执行时就可获得版本信息
        MyApplication.EDITION = ".CUSTOMER";
        ButterKnife.setDebug(true);
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 初始化开关
     */
    @Override
    public void initSwitches() {
        // Multiple-window support for the embedded web view is turned on in every build.
        XWalkPreferences.setValue("support-multiple-windows", true);
        if ("release".equals("devlocal")) {
            Constants.SERVER_IP = "192.168.1.50";
            Logger.DEBUG_MODE = true;
            HttpPort.INDEV = true;
            SimpleApi.INDEV = true;
            SocialApi.INDEV = true;
            UploadQueueImpl.INDEV = true;
            FriendCircleApi.INDEV = true;
            ConstantsShoppingOrder.ShoppingOrder.DEV_MODE = true;

        }
        if ("release".equals("debug")) {
            Logger.DEBUG_MODE = true;
            HttpPort.INDEV = false;
            SimpleApi.INDEV = false;
            SocialApi.INDEV = false;
            FriendCircleApi.INDEV = false;
            UploadQueueImpl.INDEV = false;
            ConstantsShoppingOrder.ShoppingOrder.DEV_MODE = false;
            Stetho.initializeWithDefaults(this);
        }
        if ("release".equals("debugLocal")) {
            Logger.DEBUG_MODE = true;
            HttpPort.INDEV = true;
            SimpleApi.INDEV = true;
            SocialApi.INDEV = true;
            FriendCircleApi.INDEV = true;
            UploadQueueImpl.INDEV = true;
            ConstantsShoppingOrder.ShoppingOrder.DEV_MODE = true;
        }
        // The only comparison that holds: debug logging is off and every INDEV and DEV_MODE flag
        // is false, so SERVER_IP keeps its value and Stetho is not initialized.
        if ("release".equals("release")) {
            Logger.DEBUG_MODE = false;
            HttpPort.INDEV = false;
            SimpleApi.INDEV = false;
            SocialApi.INDEV = false;
            FriendCircleApi.INDEV = false;
            UploadQueueImpl.INDEV = false;
            ConstantsShoppingOrder.ShoppingOrder.DEV_MODE = false;
        }
        // Read after the branches, so remote web view debugging follows the final
        // Logger.DEBUG_MODE, which is false here.
        XWalkPreferences.setValue("remote-debugging", Logger.DEBUG_MODE);

    }
}
