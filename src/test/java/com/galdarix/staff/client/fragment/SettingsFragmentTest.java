/*
 * Exercises the settings page, opened as the fragment shell with menuId R.id.drawer_setting, for a
 * logged-in user and a guest. Account singletons are reset before and after every test so that
 * saved login state cannot leak from one test to the next. AccountTestSupport logs users in, finds
 * views by their visible text and presses dialog buttons. The assertions read the saveUser
 * preferences, the web cookie uid, the services the shadow application recorded as stopped, and
 * the next activity started from the shell.
 */
package com.galdarix.staff.client.fragment;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.ui.AboutActivity;
import com.galdarix.staff.client.ui.AccountTestSupport;
import com.galdarix.staff.client.ui.LoginActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.NewMsgNotifySettingActivity;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.utils.XWalkCookieHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 35: the settings page (Me "drawer_setting" → fragment shell) with logout, quit and its links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With both annotations, reset runs around every test, so even a failing test leaves no
     * logged-in user behind.
     */
    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    /** The settings page as the Me tab opens it: the shell with the clicked item's id as menuId. */
    private MultiSeparateFragmentShellActivity openSettings() {
        // The menuId is the resource id of the Me tab's settings item, as the Me tab passes it,
        // rather than one of the shell's numbered constants.
        Intent intent = new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", R.id.drawer_setting);
        MultiSeparateFragmentShellActivity shell = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, intent)
                .setup().get();
        // Runs the pending fragment transaction now so the settings views exist before the tests
        // look them up by text.
        shell.getSupportFragmentManager().executePendingTransactions();
        return shell;
    }

    /**
     * Drains the shadow application's stopped-service queue and returns the class names in order.
     * Each call empties the queue, so a later call returns only services stopped since the
     * previous one.
     */
    private static List<String> stoppedServices(Application app) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Reads the uid cookie kept for the web gateway endpoint; after logout it must read as an
     * empty string.
     */
    private static String webUid() {
        return XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.endPoint()).readIntoMap()
                .getKey(XWalkCookieHelper.KEY_UID);
    }

    @Test
    public void logoutForgetsTheUserStopsImAndOpensTheLoginScreen() throws Exception {
        AccountTestSupport.logIn(42, "张三", "13800000000");
        Qtv4App.setUid("42");
        MultiSeparateFragmentShellActivity shell = openSettings();
        assertEquals("设置", String.valueOf(shell.getTitle()));
        // Null means no dialog was shown at all, so a logged-in user gets no login prompt.
        assertNull("no login prompt for a logged-in user", ShadowDialog.getLatestDialog());

        AccountTestSupport.<Button>withText(shell, "退出登录").performClick();

        SharePreferenceUtil saved = new SharePreferenceUtil(app, "saveUser");
        // Logout resets the saved id to -1 and the name to an empty string, the logged-out values.
        assertEquals(-1, saved.getId());
        assertEquals("", saved.getName());
        assertEquals("", webUid());
        List<String> stopped = stoppedServices(app);
        assertTrue(stopped.toString(), stopped.contains(GetMsgService.class.getName()));
        assertTrue(stopped.toString(), stopped.contains(SendMsgService.class.getName()));
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout opens a full login screen with the in extra false; the guest prompt below opens
        // login with in true.
        assertFalse("a full login, not the prompt", next.getBooleanExtra("in", false));
        assertTrue(shell.isFinishing());
    }

    @Test
    public void loggedOutTheLoginPromptGuardsTheAccountPagesAndLeadsToLogin() throws Exception {
        MultiSeparateFragmentShellActivity shell = openSettings();

        // For a guest, the logout button shows the login label and the login prompt dialog appears
        // as soon as the page opens.
        assertNotNull("logout button reads login", AccountTestSupport.withText(shell, "登录"));
        assertTrue(AccountTestSupport.latestDialogTexts().toString(),
                AccountTestSupport.latestDialogTexts().contains("您还没有登录，登录可以使用更多功能"));
        AccountTestSupport.<Button>withText(shell, "新消息通知").performClick();
        // While logged out, tapping notification settings starts nothing.
        assertNull("notification settings stay closed", shadowOf(shell).getNextStartedActivity());

        AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The prompt's positive button opens LoginActivity with in set to true.
        assertTrue(next.getBooleanExtra("in", false));
    }

    @Test
    public void aboutAndNotificationSettingsOpenTheirScreens() throws Exception {
        AccountTestSupport.logIn(42, "张三", "13800000000");
        MultiSeparateFragmentShellActivity shell = openSettings();

        AccountTestSupport.<Button>withText(shell, "关于").performClick();
        // Each click is checked right after it is made, because every getNextStartedActivity call
        // takes one intent off the queue.
        assertEquals(AboutActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        AccountTestSupport.<Button>withText(shell, "新消息通知").performClick();
        assertEquals(NewMsgNotifySettingActivity.class.getName(),
                shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitAsksFirstThenStopsImAndLeavesForTheHomeScreen() throws Exception {
        AccountTestSupport.logIn(42, "张三", "13800000000");
        MultiSeparateFragmentShellActivity shell = openSettings();

        AccountTestSupport.<Button>withText(shell, "退出").performClick();
        assertTrue(AccountTestSupport.latestDialogTexts().toString(), AccountTestSupport.latestDialogTexts().contains("是否退出？"));
        // Quit first asks a question; no service may be stopped before it is answered.
        assertTrue("nothing stopped before the answer", stoppedServices(app).isEmpty());

        AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);

        List<String> stopped = stoppedServices(app);
        assertTrue(stopped.toString(), stopped.contains(GetMsgService.class.getName()));
        Intent home = shadowOf(shell).getNextStartedActivity();
        // Confirming quit starts an intent with CATEGORY_HOME and finishes the shell. Unlike
        // logout, it leaves the saved id at 42.
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(shell.isFinishing());
        assertEquals("quitting keeps the user logged in", 42, new SharePreferenceUtil(app, "saveUser").getId());
    }
}
