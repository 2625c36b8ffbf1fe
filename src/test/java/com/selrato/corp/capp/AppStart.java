package com.selrato.corp.capp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.app.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackEnd;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the app as Android does. Robolectric has already created the
 * Application named in the manifest; this starts the stand-in back end (stubs/standin/backend) at
 * the port app.proxyPort, where the proxy settings send the app's HTTP requests, points
 * Constants.SERVER_IP at its IM server, opens the MAIN/LAUNCHER activity, lets the app run
 * (main looper, background work, the splash delay), follows the activities it starts, then prints
 * the screen that shows and saves it as a PNG under target/screens.
 * -Dscreen=NAME opens another screen next: an activity class or an ARouter path, with extras as a
 * query (numbers as ints, true and false as booleans), e.g. -Dscreen=/chat/single?uid=5 or
 * -Dscreen=com.galdarix.staff.client.ui.AboutActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            shown = open(shown, screen);
        }
        describe(shown);
    }

    /** Starts the launcher activity and follows the app until no new activity is started. */
    public static Activity launch() throws Exception {
        startBackEnd();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), launcher);
        runServices();
        return follow(start(main));
    }

    /**
     * Starts the back end unless a test's own server has taken over the proxy settings (then the
     * test answers the app's requests itself).
     */
    public static BackEnd startBackEnd() throws Exception {
        String port = System.getProperty("app.proxyPort", "18087");
        if (BackEnd.running() == null && port.equals(System.getProperty("http.proxyPort"))) {
            Constants.SERVER_IP = BackEnd.start(Integer.parseInt(port)).imAddress();
        }
        return BackEnd.running();
    }

    /** Opens an activity class or an ARouter path (with a query for extras) from the running app. */
    public static Activity open(Activity from, String screen) throws Exception {
        String target = screen.contains("?") ? screen.substring(0, screen.indexOf('?')) : screen;
        if (screen.startsWith("/")) {
            ARouter.getInstance().build(Uri.parse("app://open" + screen)).navigation(from);
        } else {
            Intent intent = new Intent().setClassName(from, target);
            Uri query = Uri.parse("app://open/?" + (screen.length() > target.length() ? screen.substring(target.length() + 1) : ""));
            for (String key : query.getQueryParameterNames()) {
                String value = query.getQueryParameter(key);
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            from.startActivity(intent);
        }
        return follow(from);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates and starts each service that the app has started since, as Android would. */
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = serve(intent);
            if (service != null) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /**
     * The running instance of the service that the intent names, created on first use; binding to
     * it from then on hands out the binder of its onBind.
     */
    public static Service serve(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            services.clear();
            owner = app;
        }
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        Service service = services.get(name.getClassName());
        if (service == null) {
            Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
            service = Robolectric.buildService(type, intent).create().get();
            services.put(name.getClassName(), service);
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(name), name, binder);
        }
        return service;
    }

    private static final Map<String, Service> services = new HashMap<>();
    private static Application owner;

    /**
     * The host's part of a bind (named in robolectric.properties): as on Android, binding to one of
     * the app's services creates it (see serve) unless it runs, and its onBind binder reaches the
     * connection.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Binds extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            try {
                if ((flags & Context.BIND_AUTO_CREATE) != 0) {
                    serve(intent);
                }
            } catch (Exception e) {
                throw new IllegalStateException("can't create the service for " + intent, e);
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /** Runs the main looper for a while, starting each activity and service that the app starts. */
    public static Activity follow(Activity current) throws Exception {
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 6000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quiet = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        return current;
    }

    /** Prints the activity, its title and the texts on screen, and saves the screen as a PNG. */
    public static List<String> describe(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TabHost) {
            TabHost tabs = (TabHost) view;
            texts.add("[" + tabs.getTabWidget().getTabCount() + " tabs, showing " + tabs.getCurrentTabTag() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
