/*
 * Checks the app's web screens: the home tab's portal, StandaloneWebActivity and WebActivity. Each
 * case builds a screen, reaches its WebView, and asserts on what Robolectric's shadow recorded:
 * the last URL, the extra headers, started activities and finishing. For XWalkView screens,
 * findWebView searches the view tree. fromPage calls a named method on a named script object of
 * the page with JSON-array arguments and returns the result as JSON; the qtv4app and history
 * objects are exercised this way. findWebView is also used by VideoOnBackEndTest.
 */
package com.selrato.corp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdarix.staff.client.fragment.HomePageFragment;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.ui.web.WebActivity;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BuildConfig;
import com.selrato.corp.capp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.xwalk.core.XWalkView;

import static com.galdarix.staff.client.ui.AccountTestSupport.fromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the web portal and its sub-pages load their address; the page's JS objects work. */
@RunWith(RobolectricTestRunner.class)
public class WebPortalTest {

    static final String PAGE = "http://203.0.113.10:1009/Mobile/My/Circle";

    /**
     * Finds the XWalkView by id and returns the WebView nested inside it.
     */
    static WebView page(Activity activity, int xwalkId) {
        XWalkView xwalk = activity.findViewById(xwalkId);
        return findWebView(xwalk);
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                // Stops at the first match, so later siblings are not searched.
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeTabLoadsThePortalWithTheAppHeader() throws Exception {
        MainTabBarActivity main = (MainTabBarActivity) AppStart.launch();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home instanceof HomePageFragment);
        WebView web = findWebView(((HomePageFragment) home).getXWalkView());
        assertEquals("http://203.0.113.10:1009/mobile/home/index", shadowOf(web).getLastLoadedUrl());
        // The page load carries the app's version name in this header.
        assertEquals(BuildConfig.VERSION_NAME, shadowOf(web).getLastAdditionalHttpHeaders().get("x-qdapp-header-shield"));
    }

    @Test
    public void standalonePageLoadsItsUrlAndItsScriptObjectKeepsValuesAndClosesThePage() throws Exception {
        Intent intent = new Intent().setClassName("com.selrato.corp.capp", StandaloneWebActivity.class.getName())
                .putExtra("url", PAGE);
        StandaloneWebActivity activity = Robolectric.buildActivity(StandaloneWebActivity.class, intent).setup().get();
        WebView web = page(activity, R.id.xwalk_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(BuildConfig.VERSION_NAME, shadowOf(web).getLastAdditionalHttpHeaders().get("x-qdapp-header-shield"));

        // Before anything has been stored, the value is absent and comes back as "[null]".
        assertEquals("[null]", fromPage(web, "qtv4app", "getStringFrom", "[\"cartCount\"]"));
        fromPage(web, "qtv4app", "putStringTo", "[\"cartCount\",\"3\"]");

        // another page of the app reads what this one stored
        StandaloneWebActivity other = Robolectric.buildActivity(StandaloneWebActivity.class, intent).setup().get();
        // A second activity built from the same intent reads "3", so the stored value outlives the
        // page instance that wrote it.
        assertEquals("[\"3\"]", fromPage(page(other, R.id.xwalk_view), "qtv4app", "getStringFrom", "[\"cartCount\"]"));

        assertFalse(activity.isFinishing());
        fromPage(web, "qtv4app", "closePage", "[]");
        // closePage finishes the activity that hosts the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherWebLoadsItsUrlAndHidesTheButtonBarOnRequest() {
        Intent intent = new Intent().setClassName("com.selrato.corp.capp", WebActivity.class.getName())
                .putExtra("url", PAGE).putExtra("hideNavi", true);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // With hideNavi set to true, the button bar is removed from the layout (GONE), not just
        // made invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.block_buttonbar).getVisibility());
    }

    @Test
    public void openInBrowserOpensTheUrlGivenAsExtra() {
        Intent intent = new Intent().setClassName("com.selrato.corp.capp", WebActivity.class.getName())
                .putExtra("url", PAGE);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.open_external_browser));
        // The menu item starts an activity whose data is the page URL from the extra.
        assertEquals(PAGE, String.valueOf(shadowOf(activity).getNextStartedActivity().getData()));
    }

    @Test
    public void pageHistoryBackWithoutHistoryClosesTheWindow() throws Exception {
        Intent intent = new Intent().setClassName("com.selrato.corp.capp", StandaloneWebActivity.class.getName())
                .putExtra("url", PAGE);
        StandaloneWebActivity activity = Robolectric.buildActivity(StandaloneWebActivity.class, intent).setup().get();
        fromPage(page(activity, R.id.xwalk_view), "history", "back", "[]");
        // With no page history, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
