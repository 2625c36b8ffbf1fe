/*
 * Checks the app's start through AppStart and the main tab screen. launch() starts the back end,
 * opens the launcher activity and follows the activities it starts, so the first and last tests
 * begin from whatever screen the app settles on, not one built directly. The other tests build
 * MainTabBarActivity themselves and read the intents it records through Robolectric's shadows.
 * Together they cover the five tabs and their fragments, extras that open a chat or pick a tab,
 * re-attaching a "me" menu item, and ARouter navigation.
 */
package com.selrato.corp.capp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.fragment.HomePageFragment;
import com.galdarix.staff.client.fragment.LiveFragment;
import com.galdarix.staff.client.fragment.home.MainHomeFragment;
import com.galdarix.staff.client.fragment.home.MeHomeFragment;
import com.galdarix.staff.client.ui.AboutActivity;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.views.MeMenuItemView;
import com.selrato.corp.ui.fragment.IMCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToTheFiveTabsEachShowingItsFragment() throws Exception {
        // launch() returns only after six seconds pass with no newly started activity, so this
        // test takes at least that long.
        Activity shown = AppStart.launch();
        // The back end is already running, so startBackEnd() returns the instance launch() started
        // instead of a second one; matching addresses show launch() pointed SERVER_IP at it.
        assertEquals("the start runs the back end and points IM at it",
                AppStart.startBackEnd().imAddress(), Constants.SERVER_IP);
        // The class name is the failure message, so a failure names the screen the launch ended
        // on.
        assertTrue(shown.getClass().getName(), shown instanceof MainTabBarActivity);
        MainTabBarActivity main = (MainTabBarActivity) shown;
        FragmentTabHost tabs = main.getTabhost();
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // expected and titles are parallel by tab index; each title is also the tag its fragment
        // is found by.
        Class<?>[] expected = {HomePageFragment.class, IMCenterFragment.class, LiveFragment.class,
                MainHomeFragment.class, MeHomeFragment.class};
        String[] titles = {"首页", "聊天", "直播", "发现", "我"};
        for (int i = 0; i < expected.length; i++) {
            // Switching the tab only queues the fragment transaction; executePendingTransactions
            // runs it now, or findFragmentByTag could still return null.
            tabs.setCurrentTab(i);
            main.getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(titles[i]);
            // isInstance(null) is false, so a missing fragment fails here with the tab's title
            // rather than with a NullPointerException on the next line.
            assertTrue(titles[i], expected[i].isInstance(fragment));
            // Only the current tab's fragment is visible, so this is checked right after each
            // switch.
            assertTrue(titles[i], fragment.isVisible());
        }
    }

    @Test
    public void aChatNotificationOpensTheChatAndANewIntentOpensTheTabItNames() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainTabBarActivity> main = Robolectric.buildActivity(MainTabBarActivity.class,
                new Intent(app, MainTabBarActivity.class).putExtra("senderId", 2)).setup();
        // The chat is only recorded, not launched; its intent carries the senderId value 2 as
        // userId, and the default -1 would show the extra missing.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("userId", -1));

        // newIntent delivers through onNewIntent on the running activity; tab 4 is the fifth and
        // last index.
        main.newIntent(new Intent(app, MainTabBarActivity.class).putExtra("tab", 4));
        assertEquals(4, main.get().getTabhost().getCurrentTab());
    }

    @Test
    public void theMeTabsItemsShowOneRowWhenAttachedAgainAndNeedNoIcon() {
        MainTabBarActivity main = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        main.getTabhost().setCurrentTab(4);
        main.getSupportFragmentManager().executePendingTransactions();
        MeMenuItemView settings = (MeMenuItemView) main.findViewById(R.id.drawer_setting);
        ViewGroup list = (ViewGroup) settings.getParent();
        int at = list.indexOfChild(settings);
        // Removing the item and adding it back at the same index detaches and re-attaches it; it
        // must still hold exactly one child.
        list.removeViewAt(at);
        list.addView(settings, at);
        assertEquals(1, settings.getChildCount());

        // An item built from a context alone, without attributes or an icon, must not throw while
        // being added.
        list.addView(new MeMenuItemView(main));
    }

    @Test
    public void aPathNavigatedThroughARouterReachesItsActivity() throws Exception {
        Activity main = AppStart.launch();
        ARouter.getInstance().build("/about/page").navigation(main);
        // follow() takes the activity that ARouter recorded as started and builds it.
        Activity about = AppStart.follow(main);
        assertTrue(about.getClass().getName(), about instanceof AboutActivity);
    }
}
