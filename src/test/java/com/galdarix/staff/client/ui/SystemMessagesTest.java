/*
 * Drives the IM services and the system-message screens under Robolectric, and pushes a dataType
 * 50 frame through a StandInImServer. It then checks what the frame leaves behind: the sender-0
 * row of the recent list, the stored message list, any notification and the acknowledgement sent
 * back. IM tests start GetMsgService and SendMsgService before pushing, and they poll with until
 * because the push is handled off the test thread. The settings test switches notifications off
 * before the services start, so the push arrives with the preference already false. List tests
 * open SystemMsgActivity and check ordering, the blank page, the unread count and a video reply
 * that arrives late.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.service.StandInImServer;
import com.galdarix.staff.client.util.SystemMessageFactory;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: system messages (dataType 50), their list and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {
    /**
     * Logged in before each test; SYSTEM_PUSH names this same id as its receiverID.
     */
    private static final int ME = 7;
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        StandInImServer.loggedIn(ME, "Me");
    }

    /**
     * The frame as the server sends it: an envelope with dataType 50 and senderID 0, whose
     * messageData is itself a JSON string, escaped a second time, carrying title, content and
     * systemId. Its bookmark s-1 is what the client's acknowledgement must echo.
     */
    private static final String SYSTEM_PUSH = "{\"dataType\":50,\"senderID\":0,\"receiverID\":" + ME + ",\"version\":1,"
            + "\"timestamp\":1700000000000,\"bookmark\":\"s-1\",\"messageData\":\"{\\\"title\\\":\\\"Spring event\\\","
            + "\\\"content\\\":\\\"Join us\\\",\\\"systemId\\\":5}\"}";

    private void startImServices(StandInImServer im) throws Exception {
        // Both services must be created and started before anything is pushed, and the method
        // returns only after im.await has been waited on.
        Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
        Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
        im.await(7, 1);
    }

    private List<Notification> notifications() {
        // Robolectric's shadow of the NotificationManager lists every notification posted so far;
        // the list is empty when none has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The system row is the one whose sender id is 0, matching senderID in SYSTEM_PUSH. The method
     * returns null until such a row exists, so callers that dereference the result wait for it
     * first.
     */
    private RecentChatEntity systemRow() {
        for (RecentChatEntity row : EntityDB.getInstance(app).getRecentList()) {
            if (row.getSenderId() == 0) return row;
        }
        return null;
    }

    @Test
    public void aSystemPushBecomesTheSystemRowAndANotificationWhileInTheBackground() throws Exception {
        try (StandInImServer im = new StandInImServer()) {
            startImServices(im);
            im.push(SYSTEM_PUSH);
            // The notification is the last visible effect of handling the push, so the row and the
            // stored list are read only after it appears.
            assertTrue(StandInImServer.until(() -> !notifications().isEmpty()));
            RecentChatEntity row = systemRow();
            assertEquals("Spring event", row.getMessage());
            // A single push from an empty state leaves an unread count of 1.
            assertEquals(1, row.getNewsCount());
            assertEquals("the list keeps the message", "Spring event", EntityDB.getInstance(app).getAllSystemInfoList().get(0).getTitle());
            Notification notification = notifications().get(0);
            assertTrue(String.valueOf(shadowOf(notification).getContentTitle()).contains("Spring event"));
            // The notification's content intent must open the system message list.
            assertEquals(SystemMsgActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            // The client acknowledges the push by sending its bookmark back to the server.
            assertEquals("s-1", im.await(2000, 1).get(0).getString("bookmark"));
        }
    }

    @Test
    public void turningOffNewMessageNotificationsKeepsTheRowButPostsNoNotification() throws Exception {
        NewMsgNotifySettingActivity settings = Robolectric.buildActivity(NewMsgNotifySettingActivity.class).setup().get();
        Switch receive = (Switch) settings.findViewById(R.id.isReceiveNewMsg);
        assertTrue(receive.isChecked());
        // Clicking the switch while it is checked turns new-message notifications off; the
        // preference is stored at once and both detail layouts are hidden.
        receive.performClick();
        assertFalse(SharePreferenceUtil.getInstance(app).getIsReceiveNewMsgNotifyFromSettings());
        assertEquals(View.GONE, settings.findViewById(R.id.notify_details_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.notify_action_layout).getVisibility());
        settings.finish();

        try (StandInImServer im = new StandInImServer()) {
            startImServices(im);
            im.push(SYSTEM_PUSH);
            // Waiting for the acknowledgement first ensures the push has been handled before the
            // row and the notification are checked.
            im.await(2000, 1);
            assertTrue(StandInImServer.until(() -> systemRow() != null));
            assertEquals("Spring event", systemRow().getMessage());
            // The row is still written, but nothing is posted.
            assertTrue(notifications().isEmpty());
        }
    }

    @Test
    public void theSystemMessageListShowsStoredMessagesNewestFirstAndClearsTheUnreadCount() throws Exception {
        try (StandInServer http = new StandInServer()) {
            // createRecent makes the system row before the two messages are saved; after both
            // saves the row shows an unread count of 1.
            new SystemMessageFactory().createRecent(app);
            SystemMessageFactory.SystemMessageBuilder.init().create().setSystemId(1).setTitle("Older news")
                    .setContent("first").setDate("2024-01-01 08:00:00").saveFor(app);
            SystemMessageFactory.SystemMessageBuilder.init().create().setSystemId(2).setTitle("Newer news")
                    .setContent("second").setDate("2024-02-01 08:00:00").saveFor(app);
            assertEquals(1, systemRow().getNewsCount());

            SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class,
                    new Intent(app, SystemMsgActivity.class)).setup().get();
            List<String> texts = StandInImServer.shownTexts(list);
            assertTrue(texts.toString(), texts.indexOf("Newer news") >= 0);
            // Newest first: the February item must come before the January one among the shown
            // texts.
            assertTrue(texts.toString(), texts.indexOf("Newer news") < texts.indexOf("Older news"));
            assertEquals(View.GONE, list.findViewById(R.id.blank_page).getVisibility());
            // Opening the list clears the unread count on the system row.
            assertEquals(0, systemRow().getNewsCount());
        }
    }

    @Test
    public void theHeaderVideoThatComesAfterTheListClosedIsNotPlayed() throws Exception {
        try (StandInServer http = new StandInServer()) {
            // The list asks for a header video, but the answer is read only after the activity has
            // already been destroyed.
            http.answer("/Api/Ecological/GetNewsVideo", "{\"result\":1,\"video\":\"http://127.0.0.1/v.mp4\",\"name\":\"Spring\"}");
            ActivityController<SystemMsgActivity> list = Robolectric.buildActivity(SystemMsgActivity.class,
                    new Intent(app, SystemMsgActivity.class)).create();
            list.destroy();
            assertTrue(StandInImServer.until(() -> http.request("GetNewsVideo") != null));
            // A condition that is never true turns until into a plain wait of 500, which gives the
            // late reply time to be handled; the result is ignored.
            StandInImServer.until(() -> false, 500);
            // A destroyed list must not create a player from the late reply.
            assertNull(list.get().player);
        }
    }

    @Test
    public void aSystemPushWhileTheListIsOpenPostsNoNotificationAndLeavesNothingUnread() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            new SystemMessageFactory().createRecent(app);
            startImServices(im);
            SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class,
                    new Intent(app, SystemMsgActivity.class)).setup().get();
            // Opening the list has already cleared the count before the push arrives.
            assertEquals(0, systemRow().getNewsCount());
            im.push(SYSTEM_PUSH);
            assertTrue(StandInImServer.until(() -> "Spring event".equals(systemRow().getMessage())));
            im.await(2000, 1);
            // This waits only to give a wrong increment time to show; the result is ignored, and
            // the next assertion decides the outcome.
            StandInImServer.until(() -> systemRow().getNewsCount() != 1);
            assertEquals(0, systemRow().getNewsCount());
            assertTrue(notifications().isEmpty());
        }
    }
}
