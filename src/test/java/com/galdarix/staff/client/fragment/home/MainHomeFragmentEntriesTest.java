/*
 * Checks the Discover tab entries of MainTabBarActivity. With a saved user id, each entry starts
 * its screen; with id -1, the taps start nothing and an AlertDialog shows. discover() builds the
 * main activity, switches to the tab, drains any activity starts made while loading, and returns
 * the fragment's view. click() taps one entry, idles the main looper and returns the next started
 * intent, or null when the tap started none.
 */
package com.galdarix.staff.client.fragment.home;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.HealthKnowledgeActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.ProductShowingActivity;
import com.galdarix.staff.client.ui.QRCodeReaderActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab's entries to scan, shops, services, health news and
 * products: each opens its screen for a logged-in user and asks a guest to log in first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentEntriesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static SharePreferenceUtil instance so that no instance cached by an earlier
        // test is reused.
        SharePreferenceUtil.sharePreferenceUtil = null;
    }

    private View discover() throws Exception {
        MainTabBarActivity main = Robolectric.buildActivity(MainTabBarActivity.class,
                new Intent(app, MainTabBarActivity.class)).setup().get();
        // Tab index 3 must be the one whose fragment is tagged with the Discover label looked up
        // below.
        main.getTabhost().setCurrentTab(3);
        main.getSupportFragmentManager().executePendingTransactions();
        // Idles the main looper so work posted by the tab switch has finished before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("发现");
        assertTrue(fragment instanceof MainHomeFragment);
        // Empties the started-activity queue so that click() sees only what its own tap started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the clicks below start counts
        }
        return fragment.getView();
    }

    private Intent click(View discover, int entry) {
        discover.findViewById(entry).performClick();
        // Idles the looper so that a start posted by the click handler is on the queue before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreenForALoggedInUser() throws Exception {
        new SharePreferenceUtil(app).setId(5);
        View discover = discover();
        assertEquals(QRCodeReaderActivity.class.getName(), click(discover, R.id.qr_code_scanner).getComponent().getClassName());
        Intent shops = click(discover, R.id.shops_nearby);
        assertEquals(MultiSeparateFragmentShellActivity.class.getName(), shops.getComponent().getClassName());
        // Nearby shops opens the shell with menuId 2000, and the nearby-service entry opens it
        // with 5000.
        assertEquals(2000, shops.getIntExtra("menuId", -1));
        assertEquals(5000, click(discover, R.id.haier_nearby_service).getIntExtra("menuId", -1));
        assertEquals(HealthKnowledgeActivity.class.getName(), click(discover, R.id.haier_oxygen_news).getComponent().getClassName());
        assertEquals(ProductShowingActivity.class.getName(), click(discover, R.id.haier_oxygen_products).getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToLogInInstead() throws Exception {
        // Id -1 makes the user a guest, so both taps start nothing and the latest dialog must be a
        // showing AlertDialog.
        new SharePreferenceUtil(app).setId(-1);
        View discover = discover();
        assertNull(click(discover, R.id.shops_nearby));
        assertNull(click(discover, R.id.qr_code_scanner));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
