/*
 * Drives the live-room flow against the running back end. After AppStart.launch and a login, a
 * LiveIndexFragment is hosted in a bare FragmentActivity and asked to register a room. A
 * LiveActivity then publishes and stops, and the fragment's grid is polled until the room appears
 * and later disappears. listed is the polling helper: each round it checks the condition, and when
 * no swipe refresh is running it pauses and resumes the host so the fragment loads its list again.
 * The login comes before the fragment is built, so the fragment starts with a signed-in user.
 */
package com.selrato.corp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.galdarix.staff.client.ui.AccountTestSupport;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BackEndUsers;
import com.selrato.corp.capp.R;
import com.selrato.corp.ui.fragment.LiveIndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.galdarix.staff.client.ui.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Against the back end as the start runs it: a live room is registered,
 * started, listed and stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveOnBackEndTest {

    /** The room list, shown again (as after leaving and coming back) until the condition holds. */
    static boolean listed(ActivityController<FragmentActivity> host, LiveIndexFragment index, Callable<Boolean> condition) throws Exception {
        // The swipe view is looked up once; its refreshing flag tells each polling round whether a
        // load is already under way.
        SwipeRefreshLayout swipe = index.getView().findViewById(R.id.swipe);
        return await(() -> {
            if (condition.call()) {
                return true;
            }
            // A new pause and resume is triggered only when the previous refresh has finished, so
            // each round either sees the condition or starts one fresh load.
            if (!swipe.isRefreshing()) {
                host.pause().resume();
            }
            return false;
        });
    }

    @Test
    public void aRoomIsRegisteredStartedListedAndStopped() throws Exception {
        AppStart.launch();
        BackEndUsers.loggedIn("13800000041", "live1234");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveIndexFragment index = new LiveIndexFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        GridView rooms = index.getView().findViewById(R.id.mygrid);
        // The label is a child view, and its parent is the clickable button.
        View shout = (View) AccountTestSupport.withText(index.getView(), "来吆喝").getParent();
        // once the room check has answered, the button offers to become a host
        assertTrue(await(() -> {
            // A click made before the check has answered does no harm, because the loop clicks
            // again on every round and ends at the first click that brings up the dialog.
            shout.performClick();
            return AccountTestSupport.latestDialogTexts().contains("您当前不是主播");
        }));
        // The positive button accepts the offer to open a room, and success shows up as the toast
        // checked next.
        AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(() -> "直播间已开通".equals(ShadowToast.getTextOfLatestToast())));

        // LiveActivity is built directly with the extras it reads: portrait on, dev mode off, and
        // the RTMP address to publish to.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("usePortrait", true).putExtra("devMode", false).putExtra("rtmpUrl", "rtmp://203.0.113.10/live/10001")).setup().get();
        live.findViewById(R.id.publish).performClick();
        // The condition needs exactly one room, and a row whose '|'-joined text (as built by
        // LiveTest.rows) contains the account's room name.
        assertTrue("the room is listed", listed(host, index, () -> rooms.getAdapter().getCount() == 1
                && LiveTest.rows(rooms).contains("13800000041的直播间|")));

        live.findViewById(R.id.stop).performClick();
        // Stopping puts the start label back on the publish button at once, while the list only
        // empties after the next load, hence the polling.
        assertEquals("开始直播", ((Button) live.findViewById(R.id.publish)).getText().toString());
        assertTrue("no room is listed", listed(host, index, () -> rooms.getAdapter().getCount() == 0));
    }
}
