package com.galdarix.staff.client.util.crash;

import android.content.Context;
import android.os.Build;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught-exception handler: writes the stack trace with device data to
 * files/crash/crash-&lt;time&gt;.log, reports it through Umeng and then hands the crash to the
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
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(context, ex);
            MobclickAgent.reportError(context, ex);
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Reports a caught exception (Umeng error report) and keeps a copy in the crash folder. */
    public static void sendCrashReportsToServer(BaseActivity activity, Exception e) {
        Logger.e("CrashHandler", String.valueOf(e));
        saveCrashInfo(activity, e);
        MobclickAgent.reportError(activity, e);
    }

    private static void saveCrashInfo(Context context, Throwable ex) {
        if (context == null || ex == null) return;
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time: " + new Date());
        printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) return;
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        FileWriter out = null;
        try {
            out = new FileWriter(new File(dir, name));
            out.write(writer.toString());
        } catch (Exception e) {
            Logger.e(Constants.LOG, "crash log not written: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
