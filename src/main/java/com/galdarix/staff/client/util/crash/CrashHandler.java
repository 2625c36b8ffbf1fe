/*
 * Installs itself as the process-wide uncaught-exception handler and chains to the handler that
 * was there before. init must run first, because uncaughtException reads the context and the saved
 * handler that init stores. A crash is reported through Umeng and then passed on. A separate
 * static helper reports exceptions the app caught itself.
 */
package com.galdarix.staff.client.util.crash;

import android.content.Context;

import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * Default uncaught-exception handler: reports the crash through Umeng and then hands it to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) instance = new CrashHandler();
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Captured before the next line replaces it, so uncaughtException can hand the crash on
        // after reporting it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Reporting errors are swallowed so that the crash still reaches the saved handler.
        try {
            MobclickAgent.reportError(context, ex);
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Reports a caught exception (Umeng error report). */
    public static void sendCrashReportsToServer(BaseActivity activity, Exception e) {
        Logger.e("CrashHandler", String.valueOf(e));
        MobclickAgent.reportError(activity, e);
    }
}
