package com.galdarix.staff.client.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.util.sessionid.SessionIdUtil;
import com.selrato.corp.capp.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: staying online for IM (login packet, heartbeat, acknowledgements, forced logout). */
@RunWith(RobolectricTestRunner.class)
public class ImOnlineTest {
    /**
     * Every push built by textPush goes from PEER to ME, so the stored chat is read back under
     * PEER.
     */
    private static final int ME = 7;
    private static final int PEER = 9;
    private Application app;

    /**
     * Runs before each test: loggedIn clears static singletons left by earlier tests and saves
     * user ME, so the services find a logged-in user.
     */
    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        StandInImServer.loggedIn(ME, "Me");
    }

    /** Starts the IM services as SplashActivity.launchService does after a login. */
    private void startImServices() {
        // Each service is created and then started once with start id 1.
        Robolectric.buildService(GetMsgService.class, new Intent(app, GetMsgService.class)).create().startCommand(0, 1);
        Robolectric.buildService(SendMsgService.class, new Intent(app, SendMsgService.class)).create().startCommand(0, 1);
    }

    /**
     * messageData is itself JSON held as a string, hence the doubly escaped quotes. For example,
     * textPush("bm-1", "hello") yields a messageData of {"content":"hello","messageType":"text"}.
     * text and bookmark are inserted unescaped, so they must contain no quotes or backslashes.
     */
    private static String textPush(String bookmark, String text) {
        return "{\"dataType\":2,\"senderID\":" + PEER + ",\"receiverID\":" + ME + ",\"version\":1,\"timestamp\":1700000000000,"
                + "\"bookmark\":\"" + bookmark + "\",\"messageData\":\"{\\\"content\\\":\\\"" + text
                + "\\\",\\\"messageType\\\":\\\"text\\\"}\"}";
    }

    @Test
    public void loginIsAnsweredWithHeartbeatsCarryingTheSession() throws Exception {
        // The server must exist before the services start, so the app sends to it; closing it
        // restores the previous server address.
        try (StandInImServer im = new StandInImServer()) {
            startImServices();
            List<JSONObject> login = im.await(7, 1);
            assertEquals(1, login.size());
            assertEquals(ME, login.get(0).getInt("userId"));
            assertEquals(1, login.get(0).getInt("status"));
            String session = SessionIdUtil.getSessionId(app);
            assertEquals(session, login.get(0).getString("sessionId"));
            // No heartbeat goes out until the login-success push arrives.
            assertTrue(im.ofType(8).isEmpty());

            // The push can reach the app only because await above has seen the login datagram and
            // recorded its sender address.
            im.push("{\"dataType\":2007,\"command\":\"login success\"}");
            List<JSONObject> beats = im.await(8, 1);
            assertEquals(1, beats.size());
            JSONObject beat = beats.get(0);
            assertEquals(ME, beat.getInt("userId"));
            assertEquals(session, beat.getString("sessionId"));
            assertEquals("android", beat.getString("deviceType"));
            assertEquals(1, beat.getInt("status"));
            // The 15000 ms period is why the clock is advanced by exactly 15 s below.
            assertEquals(15000, beat.getInt("heartBeatPeriod"));

            // Advancing the main looper clock one period lets the next heartbeat fire; the size
            // must be 2, not more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(2, im.await(8, 2).size());
        }
    }

    @Test
    public void aPushIsAcknowledgedEachTimeButStoredOnce() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
            startImServices();
            im.await(7, 1);
            // The same bookmark is pushed twice, to check acknowledging and storing separately.
            im.push(textPush("bm-1", "hello"));
            im.push(textPush("bm-1", "hello"));
            // Both copies are acknowledged with their bookmark, yet the store below holds one
            // message.
            List<JSONObject> acks = im.await(2000, 2);
            assertEquals(2, acks.size());
            for (JSONObject ack : acks) {
                assertEquals("bm-1", ack.getString("bookmark"));
                assertEquals(ME, ack.getInt("userId"));
            }
            List<ChatMsgEntity> stored = EntityDB.getInstance(app).getP2PMsg(PEER, 0, true);
            assertEquals(1, stored.size());
            assertEquals("hello", stored.get(0).getMessage());
        }
    }

    @Test
    public void aFailedSocketIsRebuiltAndTheNextPushArrives() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
            startImServices();
            im.await(7, 1);
            im.push("{\"dataType\":2007,\"command\":\"login success\"}");
            im.await(8, 1);
            // The test keeps the socket reference so it can tell when the controller has replaced
            // it.
            DatagramSocket failed = UdpController.getSingleInstance().getdSocket();
            failed.close();
            // Identity comparison: it succeeds only once a different socket object is in place.
            assertTrue(StandInImServer.until(() -> UdpController.getSingleInstance().getdSocket() != failed));
            // the next heartbeat leaves from the new socket, to which the server then pushes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(2, im.await(8, 2).size());
            im.push(textPush("bm-5", "again"));
            assertTrue(StandInImServer.until(() -> EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).size() == 1));
        }
    }

    /** The login screen and the cleared user are ForcedLogoutTest's part; here the IM side. */
    @Test
    public void forcedLogoutClosesTheImConnection() throws Exception {
        try (StandInImServer im = new StandInImServer()) {
            startImServices();
            im.await(7, 1);
            // The socket is checked open first, so the later closed state comes from the push.
            assertFalse(UdpController.getSingleInstance().getdSocket().isClosed());
            im.push("{\"dataType\":1011}");
            assertTrue(StandInImServer.until(() -> UdpController.getSingleInstance().getdSocket().isClosed()));
            // A negative id shows the saved user was cleared.
            assertTrue(SharePreferenceUtil.getInstance(app).getId() < 0);
        }
    }

    @Test
    public void sessionAvailableIsNotAcknowledgedButOtherPushesAre() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
            startImServices();
            im.await(7, 1);
            // The type-1010 push carries a bookmark, yet no acknowledgement should name it.
            im.push("{\"dataType\":1010,\"bookmark\":\"bm-session\"}");
            im.push(textPush("bm-2", "after"));
            // Waiting for the later push to be stored gives the earlier one time to be handled
            // before the acknowledgements are counted.
            assertTrue(StandInImServer.until(() -> EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).size() == 1));
            List<JSONObject> acks = im.await(2000, 1);
            assertEquals(1, acks.size());
            assertEquals("bm-2", acks.get(0).getString("bookmark"));
        }
    }

    @Test
    public void aChatPushWithoutBookmarkIsNeitherStoredNorAcknowledged() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
            startImServices();
            im.await(7, 1);
            // replace removes exactly the text ,"bookmark":"x" that textPush writes, leaving a
            // chat push with no bookmark field.
            im.push(textPush("x", "no mark").replace(",\"bookmark\":\"x\"", ""));
            im.push(textPush("bm-3", "marked"));
            // Once the marked message is stored, the count of one shows the unmarked push was
            // dropped.
            assertTrue(StandInImServer.until(() -> EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).size() == 1));
            List<ChatMsgEntity> stored = EntityDB.getInstance(app).getP2PMsg(PEER, 0, true);
            assertEquals(1, stored.size());
            assertEquals("marked", stored.get(0).getMessage());
            List<JSONObject> acks = im.await(2000, 1);
            assertEquals(1, acks.size());
            assertEquals("bm-3", acks.get(0).getString("bookmark"));
        }
    }

    @Test
    public void aChatPushInTheBackgroundIsNotifiedWithTheSendersNameAndOpensTheChat() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
            // The peer's name is saved locally beforehand, so the notification title can show it.
            UserInfo.DataEntity peer = new UserInfo.DataEntity();
            peer.setUid(PEER);
            peer.setName("Peer");
            EntityDB.getInstance(app).saveUserInfo(peer);
            startImServices();
            im.await(7, 1);
            im.push(textPush("bm-4", "are you there"));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(StandInImServer.until(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertTrue(String.valueOf(shadowOf(notification).getContentTitle()).contains("Peer"));
            assertTrue(String.valueOf(shadowOf(notification).getContentText()).contains("are you there"));
            // The content intent must open ChatActivity for PEER, passed in the userId extra.
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(PEER, open.getIntExtra("userId", -1));
        }
    }
}
