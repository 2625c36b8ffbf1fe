// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: holds the application context for the library's helpers
// and sets up ARouter before the app calls ARouter.init.
package razerdp.github.com.baselibrary.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;

public class AppContext {

    private static Application sApplication;

    /**
     * The running Application, found through the framework's ActivityThread the first time it is
     * asked for, so the helpers of this library need no explicit init call.
     */
    public static Application getAppContext() {
        if (sApplication == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sApplication = (Application) app;
            } catch (Exception e) {
                throw new IllegalStateException("no application available", e);
            }
        }
        return sApplication;
    }

    public static boolean isDebuggable() {
        Context context = getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Turns on ARouter's log and debug mode in debuggable builds. Must run before ARouter.init.
     */
    public static void initARouter() {
        if (isDebuggable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
    }
}
