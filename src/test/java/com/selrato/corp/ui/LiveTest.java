/*
 * Tests the live-room list and the broadcast screen against a StandInServer, so each case
 * registers the server's JSON replies per path before showing the screen. showLiveIndex hosts a
 * LiveIndexFragment in a bare FragmentActivity. texts, collect and rows flatten the visible
 * TextViews into a '|'-joined string that assertions search. login stores user id 7 in the
 * SharePreferenceUtil singleton, which the @Before method clears first; cases without a login
 * check that no host request is made. Requests the server received are read back by path, and
 * assertions check their query strings.
 */
package com.selrato.corp.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.selrato.corp.capp.R;
import com.selrato.corp.capp.StandInServer;
import com.selrato.corp.ui.fragment.LiveIndexFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import static com.galdarix.staff.client.ui.AccountTestSupport.waitFor;
import static com.galdarix.staff.client.ui.AccountTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the list of live rooms; a host starts and stops a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Two rooms, so a grid count of 2 shows this page was bound; the rows are searched for each
     * room's username and title.
     */
    static final String ROOMS = "{\"result\":1,\"data\":["
            + "{\"userid\":21,\"username\":\"阿明\",\"title\":\"夜市直播\",\"img\":\"\",\"state\":1,\"createtime\":\"\",\"starttime\":\"\",\"stoptime\":\"\"},"
            + "{\"userid\":22,\"username\":\"小兰\",\"title\":\"厨房教学\",\"img\":\"\",\"state\":1,\"createtime\":\"\",\"starttime\":\"\",\"stoptime\":\"\"}]}";

    @Before
    public void forgetEarlierTestsUser() {
        SharePreferenceUtil.sharePreferenceUtil = null; // the app's singleton outlives earlier tests' Application
    }

    /**
     * Storing id 7 is what the screens read as the signed-in user, and requests are then checked
     * for userid=7.
     */
    static void login() {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setId(7);
    }

    /**
     * Joins the text of every visible TextView in depth-first order, with '|' after each one; for
     * example, a row with a name and a title gives "阿明|夜市直播|".
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children, so text in GONE or INVISIBLE
        // parts never appears in the result.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    LiveIndexFragment showLiveIndex() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveIndexFragment fragment = new LiveIndexFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Asks the adapter for a new view at every position, with no recycled view, so rows that are
     * not on screen are included too.
     */
    static String rows(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return out.toString();
    }

    @Test
    public void liveIndexShowsTheRoomsOfTheFirstPage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/LiveVideo/Lives", ROOMS);
            LiveIndexFragment fragment = showLiveIndex();
            GridView grid = fragment.getView().findViewById(R.id.mygrid);
            // Blocks until the list reply has been bound and the adapter holds both rooms.
            waitFor(() -> grid.getAdapter().getCount() == 2);
            // The first load asks for page 1.
            assertTrue(server.request("GET /Mobile/LiveVideo/Lives?").contains("page=1"));
            String shown = rows(grid);
            assertTrue(shown, shown.contains("阿明|") && shown.contains("夜市直播|") && shown.contains("小兰|") && shown.contains("厨房教学|"));
            // Without a stored id, ExistLive was never requested, so request returns null for it.
            assertNull("no host check without a login", server.request("ExistLive"));
        }
    }

    @Test
    public void aHostWhoseApplicationIsPendingSeesTheServersMessage() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/LiveVideo/Lives", ROOMS);
            server.answer("/Mobile/LiveVideo/ExistLive", "{\"result\":-1,\"msg\":\"主播资格审核中\"}");
            LiveIndexFragment fragment = showLiveIndex();
            TextView warning = fragment.getView().findViewById(R.id.warning);
            // On result -1, the server's msg becomes the warning text.
            waitFor(() -> "主播资格审核中".contentEquals(warning.getText()));
            assertEquals(View.VISIBLE, warning.getVisibility());
            assertTrue(server.request("GET /Mobile/LiveVideo/ExistLive?").contains("userid=7"));
        }
    }

    @Test
    public void aHostsPublishButtonOpensTheBroadcastScreenForTheRoom() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/LiveVideo/Lives", ROOMS);
            server.answer("/Mobile/LiveVideo/ExistLive", "{\"result\":1,\"msg\":\"\"}");
            // ARouter keeps the Application of the test that first initialised it
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                    "mContext", RuntimeEnvironment.getApplication());
            LiveIndexFragment fragment = showLiveIndex();
            View publish = (View) withText(fragment.getView(), "来吆喝").getParent();
            // A one-element array lets the lambda hand the intent it found back to the test.
            Intent[] next = new Intent[1];
            // the button leads to /live/publish once the server has confirmed the host
            waitFor(() -> {
                // Clicks on every round because there is no started activity until the host check
                // has answered; the loop ends when one is recorded.
                publish.performClick();
                return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            });
            assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(12, next[0].getIntExtra("roomId", 0));
        }
    }

    @Test
    public void broadcastStartAndStopAreReportedToTheServer() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/LiveVideo/StartLive", "{\"result\":1,\"msg\":\"\"}");
            server.answer("/Mobile/LiveVideo/StopLive", "{\"result\":1,\"msg\":\"\"}");
            // Only StartLive and StopLive are answered, since LiveActivity is built directly with
            // the extras it reads instead of being reached from the list.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                    .putExtra("usePortrait", true).putExtra("devMode", false).putExtra("rtmpUrl", "rtmp://127.0.0.1/live/7");
            LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
            Button publish = live.findViewById(R.id.publish);

            publish.performClick();
            // The label changes as soon as the button is clicked, but the report reaches the
            // server later, so the request is awaited before it is read.
            assertEquals("停播", publish.getText().toString());
            waitFor(() -> server.request("/Mobile/LiveVideo/StartLive") != null);
            assertTrue(server.request("/Mobile/LiveVideo/StartLive").contains("userid=7"));
            // Starting alone must not report a stop.
            assertNull(server.request("StopLive"));

            live.findViewById(R.id.stop).performClick();
            assertEquals("开始直播", publish.getText().toString());
            waitFor(() -> server.request("/Mobile/LiveVideo/StopLive") != null);
            assertTrue(server.request("/Mobile/LiveVideo/StopLive").contains("userid=7"));
        }
    }

    @Test
    public void aFailedHostCheckAsksToCheckTheNetwork() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/LiveVideo/Lives", ROOMS);
            // ExistLive has no answer: the gateway replies 404
            LiveIndexFragment fragment = showLiveIndex();
            TextView warning = fragment.getView().findViewById(R.id.warning);
            // A failed host check shows the network warning, and the room list still loads both
            // rooms, so one failure does not block the other.
            waitFor(() -> "请检查您的网络".contentEquals(warning.getText()));
            assertEquals(View.VISIBLE, warning.getVisibility());
            GridView grid = fragment.getView().findViewById(R.id.mygrid);
            waitFor(() -> grid.getAdapter().getCount() == 2);
        }
    }
}
