package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Waiting for the app's background HTTP answers and reading what the screens show. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /**
     * Drops the app's per-user singletons (saveUser preferences, user database) so that a test
     * starts from the preferences of its own application.
     */
    public static void resetUserSingletons() {
        SharePreferenceUtil.sharePreferenceUtil = null;
        EntityDB.setEntityDBNUll(null);
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s, for a loaded machine), letting
     * its clock follow real time; the app's HTTP answers and short delays arrive there.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return Boolean.TRUE.equals(condition.call());
    }

    /** Runs the main looper in 50 ms steps until the condition holds, failing after 100 steps. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean reached = condition.call();
        for (int i = 0; i < 100 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
            reached = condition.call();
        }
        org.junit.Assert.assertTrue("condition not reached", reached);
    }

    /** Runs the main looper until the condition holds, failing after 10 s with what was awaited. */
    public static void until(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Saves a logged-in user the way LoginActivity does. */
    public static SharePreferenceUtil logIn(int uid, String name, String mobile) {
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setId(uid);
        sp.setName(name);
        sp.setMobile(mobile);
        return sp;
    }

    /** The visible texts of a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last, or an empty list. */
    public static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** Presses a button of the dialog shown last (an appcompat AlertDialog) and lets its listener run. */
    public static void pressLatestDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view whose text or hint is the given text, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends TextView> T withText(View view, String text) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (text.contentEquals(tv.getText()) || (tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return (T) tv;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends TextView> T withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** Class names of the services the app started since the last call. */
    public static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        android.content.Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Calls method of window[name] as a page script does: through the methods of the registered
     * object that the WebView exposes (marked with android.webkit.JavascriptInterface), with the
     * arguments as a JSON array; answers the result as a JSON array of one element.
     */
    public static String fromPage(WebView web, String name, String method, String arguments) throws Exception {
        Object exposed = shadowOf(web).getJavascriptInterface(name);
        for (Method call : exposed.getClass().getMethods()) {
            if (call.isAnnotationPresent(JavascriptInterface.class)) {
                call.setAccessible(true);
                return (String) call.invoke(exposed, method, arguments);
            }
        }
        throw new AssertionError(name + " exposes no method to the page");
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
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
