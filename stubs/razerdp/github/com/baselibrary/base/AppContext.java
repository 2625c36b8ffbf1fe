// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: gives the library's helpers the application context
// and sets up ARouter before the app calls ARouter.init.
package razerdp.github.com.baselibrary.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;

public class AppContext {

    /**
     * The running Application, asked from the framework's ActivityThread, so the helpers of this
     * library need no init call of their own.
     */
    public static Application getAppContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application available", e);
        }
    }

    private static boolean isDebuggable() {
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
