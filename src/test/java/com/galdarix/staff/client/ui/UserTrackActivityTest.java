/*
 * Opens UserTrackActivity for member 42 and a picked date against a StandInServer answering
 * api/user/UserRecord, then inspects the Baidu map. The map should hold one polyline through every
 * returned point and be centred on the first point. A refusal with result 0 shows the server's msg
 * as a toast and closes the screen. The last two tests open AlertActivity: its positive button
 * stores the current time under ct in the area_limited preferences, its negative button stores
 * nothing, and both close the activity.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33, on screen: a member's track of a day (api/user/UserRecord) drawn on the map, and the
 * safe-area warning.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTrackActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the SharePreferenceUtil singleton so each test builds it afresh against this
        // test's application.
        SharePreferenceUtil.sharePreferenceUtil = null;
    }

    /** Opened as the member's folder opens it after a date was picked. */
    private UserTrackActivity openTrack() {
        // The date and targetUid extras reappear in the request as CreateTime and UserId.
        return Robolectric.buildActivity(UserTrackActivity.class, new Intent(app, UserTrackActivity.class)
                .putExtra("date", "2017-12-1").putExtra("targetUid", 42)).setup().get();
    }

    private static String point(double lat, double lng, String time) {
        // One record of the UserRecord data array, with the coordinates written as plain JSON
        // numbers.
        return "{\"UserId\":42,\"Lat\":" + lat + ",\"Lng\":" + lng + ",\"CreateTime\":\"" + time + "\"}";
    }

    @Test
    public void theDaysPositionsAreDrawnAsOneLineCentredOnTheFirst() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/UserRecord", "{\"result\":1,\"msg\":\"\",\"data\":[" + point(36.06, 120.38, "08:00") + ","
                    + point(36.07, 120.39, "09:00") + "," + point(36.08, 120.40, "10:00") + "]}");
            UserTrackActivity track = openTrack();
            BaiduMap map = track.mBaiduMap;
            // Drawing waits on the server's answer, so the test polls until an overlay appears.
            until("the line", () -> !map.getOverlays().isEmpty());
            String request = server.request("UserRecord");
            assertTrue(request, request.contains("UserId=42") && request.contains("CreateTime=2017-12-1"));
            // All three points go into a single overlay in the order returned, so the third point
            // is 36.08, 120.40.
            assertEquals(1, map.getOverlays().size());
            PolylineOptions line = (PolylineOptions) map.getOverlays().get(0);
            assertEquals(3, line.getPoints().size());
            assertEquals(36.08, line.getPoints().get(2).latitude, 1e-9);
            assertEquals(120.40, line.getPoints().get(2).longitude, 1e-9);
            // The map is centred on the first point, 36.06, not on the last point or the middle of
            // the track.
            assertEquals(36.06, map.getCenter().latitude, 1e-9);
        }
    }

    @Test
    public void twoPositionsDrawALine() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/UserRecord", "{\"result\":1,\"msg\":\"\",\"data\":[" + point(36.06, 120.38, "08:00") + ","
                    + point(36.07, 120.39, "09:00") + "]}");
            UserTrackActivity track = openTrack();
            BaiduMap map = track.mBaiduMap;
            until("the line", () -> !map.getOverlays().isEmpty());
            // Two points are already enough for a line, and the screen stays open.
            assertEquals(2, ((PolylineOptions) map.getOverlays().get(0)).getPoints().size());
            assertEquals(36.06, map.getCenter().latitude, 1e-9);
            assertFalse(track.isFinishing());
        }
    }

    @Test
    public void aRefusalShowsTheServersMessageAndClosesTheMap() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/UserRecord", "{\"result\":0,\"msg\":\"无权查看该用户轨迹\",\"data\":null}");
            UserTrackActivity track = openTrack();
            // The refusal arrives asynchronously, so isFinishing is polled.
            until("the screen to close", track::isFinishing);
            assertEquals("无权查看该用户轨迹", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSafeAreaWarningCanBeSilencedForAWhile() throws Exception {
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, new Intent(app, AlertActivity.class)).setup().get();
        // The warning is shown as a dialog as soon as the activity is set up.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The time is taken before the click, so the stored ct must be no earlier than it.
        long before = System.currentTimeMillis();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences limited = app.getSharedPreferences("area_limited", 0);
        assertTrue(limited.getLong("ct", 0) >= before);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void acknowledgingTheSafeAreaWarningKeepsItOn() throws Exception {
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, new Intent(app, AlertActivity.class)).setup().get();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button leaves ct absent, so the warning is not silenced.
        assertFalse(app.getSharedPreferences("area_limited", 0).contains("ct"));
        assertTrue(alert.isFinishing());
    }
}
