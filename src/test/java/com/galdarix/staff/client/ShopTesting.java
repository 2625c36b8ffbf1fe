package com.galdarix.staff.client;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.AccountTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the shop tests: a logged-in user, waiting for the app's background HTTP, screen texts. */
public final class ShopTesting {
    private ShopTesting() {
    }

    /** Saves the user id as the login code does, on a fresh preferences instance of this test's app. */
    public static void logIn(int uid) {
        SharePreferenceUtil.sharePreferenceUtil = null;
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setId(uid);
    }

    /** Runs the main looper until the condition holds (at most 8 s); returns whether it held. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the app and its background requests run for a while (for checks that nothing was sent). */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Texts of the visible TextViews of the activity's window, laid out on a tall screen so lists fill their rows. */
    public static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return texts(root);
    }

    /** Texts of the visible TextViews under a view. */
    public static List<String> texts(View view) {
        return AccountTestSupport.texts(view);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
