/*
 * Runs the app against the back end started through AppStart, with a second IM client alongside
 * it, to test friend requests, one-to-one and group chat, missed messages with notices, and logout
 * on a second login. BackEndUsers registers, logs in and befriends users over HTTP. Peer speaks
 * the UDP protocol from its own socket: it sends gzipped JSON datagrams, acks bookmarked pushes
 * from a reader thread, and buffers pushes for next(dataType). Tests drive the app's activities,
 * then check what Peer received, the EntityDB rows, the notifications and the texts shown. The
 * Microphone shadow gives voice recordings fixed content, and newPhone keeps registered phone
 * numbers distinct.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.gzip.GZipUtils;
import com.galdarix.staff.client.service.StandInImServer;
import com.galdarix.staff.client.service.UdpController;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BackEndUsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, chat, groups, what an offline user missed with the notices and
 * the device mutex, against the back end as the start runs it: the app is one user, the second
 * client (Peer) another, speaking the IM protocol from a socket of its own and the HTTP API through
 * the app's own API classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SocialBackEndTest.Microphone.class)
public class SocialBackEndTest {
    /**
     * Every user registered here gets this password, and appLogsIn reuses it to log in.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Counter behind newPhone, so each call yields a different number and registrations do not
     * collide.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Besides the user singletons, the map of showing activities is cleared, so screens from
        // an earlier test are not counted as open.
        AccountTestSupport.resetUserSingletons();
        MyApplication.activityMapShowing.clear();
    }

    @After
    public void tearDown() {
        // Stops the app's UDP listener before the singletons are reset, so it does not keep taking
        // pushes after the test.
        UdpController.getSingleInstance().stopListening();
        AccountTestSupport.resetUserSingletons();
    }

    /** The device's microphone: a recording leaves a few bytes of AMR in MediaRecorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The fixed recording content, which the voice test compares byte for byte with what it
         * downloads from the URL the app sends.
         */
        static final byte[] SOUND = "#!AMR\n<voice>".getBytes(StandardCharsets.UTF_8);

        @Implementation
        @Override
        protected void stop() {
            // The recorder's own stop runs first, and then its output file is overwritten, so the
            // file holds exactly SOUND.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(SOUND);
            } catch (IOException e) {
                // stop cannot throw a checked exception, so a write failure is rethrown unchecked
                // and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The second client: a user's IM connection in the app's protocol (gzipped JSON, acks). */
    private static final class Peer implements AutoCloseable {
        final int id;
        /**
         * An unbound socket on an ephemeral port, from which the server learns where to push to
         * this client.
         */
        private final DatagramSocket socket = new DatagramSocket();
        /**
         * A copy-on-write list, because the reader thread adds pushes while next iterates and
         * removes them on the test thread.
         */
        private final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Peer(int id) throws Exception {
            this.id = id;
            Thread reader = new Thread(() -> {
                // The buffer is reused for every packet, and copyOf trims it to this packet's
                // length before decompressing.
                byte[] buffer = new byte[8192];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        JSONObject push = new JSONObject(new String(GZipUtils.decompress(
                                Arrays.copyOf(buffer, packet.getLength())), StandardCharsets.UTF_8));
                        // A push that carries a bookmark is acked at once with a dataType 2000
                        // datagram echoing the bookmark and this user's id.
                        if (push.has("bookmark")) {
                            send(new JSONObject().put("dataType", 2000).put("userId", id).put("bookmark", push.getString("bookmark")));
                        }
                        // Pushes are kept whether or not they were acked, so tests can still wait
                        // for them with next.
                        received.add(push);
                    } catch (Exception closed) {
                        // the socket was closed
                    }
                }
            });
            // A daemon thread, so a reader left blocked in receive does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // A login datagram (dataType 7) with a session id made unique by nanoTime. The
            // constructor then blocks in next(2007), so a Peer is already logged in when
            // construction returns. The last test relies on this for a second login of the app's
            // own user.
            send(new JSONObject().put("dataType", 7).put("userId", id).put("sessionId", "peer-" + System.nanoTime())
                    .put("deviceType", "android").put("status", 1).put("version", 1));
            next(2007);
        }

        void send(JSONObject datagram) throws Exception {
            // The JSON text is gzipped as UTF-8 and sent to the configured server address and
            // port.
            byte[] zipped = GZipUtils.compress(datagram.toString().getBytes(StandardCharsets.UTF_8));
            socket.send(new DatagramPacket(zipped, zipped.length, InetAddress.getByName(Constants.SERVER_IP), Constants.SERVER_PORT));
        }

        /** A chat message (dataType 2, or 3 to a group) of the given kind. */
        void chat(int to, int group, String type, String content) throws Exception {
            // A positive group selects dataType 3, and the message then gets a groupId and an
            // empty receiverID array. Otherwise dataType 2 goes to the user in receiverID. For
            // example, chat(a, 0, "text", "x") gives dataType 2 with receiverID a. The messageData
            // is nested as a JSON string, not as an object.
            JSONObject message = new JSONObject().put("dataType", group > 0 ? 3 : 2).put("senderID", id).put("version", 1)
                    .put("timestamp", System.currentTimeMillis())
                    .put("messageData", new JSONObject().put("content", content).put("messageType", type).toString());
            send(group > 0 ? message.put("groupId", group).put("receiverID", new JSONArray()) : message.put("receiverID", to));
        }

        /** The next datagram of the type that came (the app runs meanwhile). */
        JSONObject next(int dataType) throws Exception {
            // A one-element array, so the lambda passed to await can hand back the match.
            JSONObject[] found = new JSONObject[1];
            assertTrue("datagram " + dataType + " came", AccountTestSupport.await(() -> {
                for (JSONObject o : received) {
                    // optInt gives 0 when a push has no dataType, so such pushes are never matched
                    // by the types tests ask for.
                    if (o.optInt("dataType") == dataType) {
                        // The match is removed, so a later call for the same type returns a later
                        // push. When several match, the first in list order wins.
                        received.remove(o);
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            }));
            // If await gives up, the assertion above fails, so a returned value is never null.
            return found[0];
        }

        @Override
        public void close() {
            // Closing the socket breaks the blocked receive, the catch swallows the exception, and
            // the loop ends because isClosed is now true.
            socket.close();
        }
    }

    private static String newPhone() {
        // A fixed prefix followed by the counter padded to four digits, so the third call gives
        // "13900100003", eleven digits in all.
        return String.format("1390010%04d", phones.incrementAndGet());
    }

    private static int register(String phone) throws Exception {
        // Returns the id the back end assigns, which tests use as sender, receiver or Peer id.
        return BackEndUsers.register(phone, PASSWORD);
    }

    /** Logs the user in with the app's login screen and waits for its IM login (the notices come then). */
    private int appLogsIn(String phone) throws Exception {
        // After the back-end login, AppStart.runServices starts the app's services. A recent-chat
        // row with sender id 0 is then awaited as the sign that the IM login went through and its
        // notices arrived.
        int id = BackEndUsers.logIn(phone, PASSWORD);
        AppStart.runServices();
        assertTrue("the app's IM login", AccountTestSupport.await(() -> recent(0) != null));
        return id;
    }

    private RecentChatEntity recent(int id) {
        // Scans the stored recent list and returns the first row from that sender.
        for (RecentChatEntity row : EntityDB.getInstance(app).getRecentList()) {
            if (row.getSenderId() == id) {
                return row;
            }
        }
        return null;
    }

    /** Uploads a file as the peer does (multipart "file") and answers the server's answer. */
    private static String upload(String path, File file) throws Exception {
        // A holder that the callback fills, polled below because HttpUtils answers asynchronously.
        String[] answer = new String[1];
        RequestParams params = new RequestParams();
        // The file goes as the multipart body field "file".
        params.addBodyParameter("file", file);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:1287/" + path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is also stored, as "failed: " plus the message, so the await below
                // ends on either outcome.
                answer[0] = "failed: " + msg;
            }
        });
        assertTrue(AccountTestSupport.await(() -> answer[0] != null));
        return answer[0];
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole body until the stream reports its end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The row of a list that shows the text (as its adapter makes it, on screen or not), or null. */
    private static View rowWithText(ListView list, String text) {
        // The adapter is rechecked on each pass, so a list without an adapter yields null. Rows
        // are made with getView and a null convertView, so rows that are not laid out are found
        // too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AccountTestSupport.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The next activity of the class that the app starts (the app runs meanwhile). */
    private Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName() + " started", AccountTestSupport.await(() -> {
            // Each poll takes the next started intent off the application's queue, so starts of
            // other classes are dropped while waiting.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void aRequestOfTheSecondClientAcceptedInTheAppMakesThemFriendsBothWays() throws Exception {
        String peerPhone = newPhone();
        int b = register(peerPhone);
        String phone = newPhone();
        register(phone);
        int a = appLogsIn(phone);
        try (Peer peer = new Peer(b)) {
            // BackEndUsers.call turns the callback API into the answer string, in which the back
            // end must report result 1.
            assertTrue(BackEndUsers.call(cb -> SocialApi.getInstance(app).applyToBeFriend(a, b, 0, cb)).contains("\"result\":1"));
            // The peer pushes the request notice (dataType 8001) to the app user. Its data text is
            // what the notification must contain.
            peer.send(new JSONObject().put("dataType", 8001).put("senderId", b).put("targetId", a).put("data", peerPhone + "请求添加您为好友"));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(AccountTestSupport.await(() -> {
                // All posted notifications are searched, since the app may have posted others
                // before this one.
                for (Notification notice : shadowOf(notifications).getAllNotifications()) {
                    if (String.valueOf(shadowOf(notice).getContentText()).contains(peerPhone + "请求添加您为好友")) {
                        return true;
                    }
                }
                return false;
            }));

            FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
            // The request list fills asynchronously, so the peer's phone is awaited before the
            // first row is clicked.
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(requests).contains(peerPhone)));
            ((ListView) requests.findViewById(R.id.crowd_list)).getChildAt(0).findViewById(R.id.accept).performClick();

            // The answer arrives as dataType 8002, with a JSON data string holding the decision
            // and the accepting user's id.
            JSONObject answer = new JSONObject(peer.next(8002).getString("data"));
            assertEquals("同意", answer.getString("state"));
            assertEquals(a, answer.getInt("uid"));
            // Accepting must also store the peer as a friend in the local database.
            assertTrue(AccountTestSupport.await(() -> EntityDB.getInstance(app).getFriendsUserInfo(b) != null));
            // menuId 6000 makes the shell activity show the screen that the assertion below
            // expects to list the new friend's phone.
            Activity contacts = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                    new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 6000)).setup().get();
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(contacts).contains(peerPhone)));
        }
    }

    @Test
    public void aRequestDeclinedInTheAppStaysDeclinedAndTheSecondClientIsTold() throws Exception {
        String peerPhone = newPhone();
        int b = register(peerPhone);
        String phone = newPhone();
        register(phone);
        int a = appLogsIn(phone);
        try (Peer peer = new Peer(b)) {
            // The request goes through the back end only, with no peer push, so the list relies on
            // what the server stored.
            BackEndUsers.call(cb -> SocialApi.getInstance(app).applyToBeFriend(a, b, 0, cb));
            FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(requests).contains(peerPhone)));
            ((ListView) requests.findViewById(R.id.crowd_list)).getChildAt(0).findViewById(R.id.refuse).performClick();

            assertEquals("拒绝", new JSONObject(peer.next(8002).getString("data")).getString("state"));
            // A freshly built list reloads from the server and must show the request as declined.
            FriendRequestActivity again = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(again).contains("已拒绝")));
            assertNull(EntityDB.getInstance(app).getFriendsUserInfo(b));
        }
    }

    @Test
    public void theAppAndTheSecondClientChatBothWaysWithTextPhotoAndVoice() throws Exception {
        int b = register(newPhone());
        String phone = newPhone();
        register(phone);
        int a = appLogsIn(phone);
        try (Peer peer = new Peer(b)) {
            // A one-to-one chat with the peer, picked by the userId extra.
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent(app, ChatActivity.class).putExtra("userId", b)).setup().get();

            ((EditText) chat.findViewById(R.id.chat_editmessage)).setText("周末一起去体验店吗？");
            chat.findViewById(R.id.chat_send).performClick();
            // The app's text arrives as dataType 2, with the app user as senderID and the text in
            // the nested messageData.
            JSONObject text = peer.next(2);
            assertEquals(a, text.getInt("senderID"));
            assertEquals("周末一起去体验店吗？", new JSONObject(text.getString("messageData")).getString("content"));
            peer.chat(a, 0, "text", "好的，周六上午");
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(chat).contains("好的，周六上午")));

            File photo = new File(app.getCacheDir(), "photo.jpg");
            // ImageIO writes a 40 by 30 black JPEG into the cache for the photo picker to return.
            ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            chat.findViewById(R.id.iv_show_bottom_photo).performClick();
            // The photo button starts a picker for a result, and the test answers it with the file
            // path under SELECTED_PHOTOS.
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photo.getAbsolutePath());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
            // The app uploads the photo and sends its URL as the content of an image message.
            // Downloading and decoding that URL proves the upload.
            JSONObject image = new JSONObject(peer.next(2).getString("messageData"));
            assertEquals("image", image.getString("messageType"));
            assertNotNull(ImageIO.read(new java.io.ByteArrayInputStream(fetch(image.getString("content")))));
            // The peer uploads its own photo the same way and sends the imgurl from the JSON
            // answer.
            String peerPhoto = new JSONObject(upload("Api/User/PostImg", photo)).getString("imgurl");
            peer.chat(a, 0, "image", peerPhoto);

            chat.findViewById(R.id.iv_show_bottom_voice).performClick();
            View record = chat.findViewById(R.id.recordButton);
            // A long click starts recording. Two seconds on the main looper and an ACTION_UP then
            // end it, and the Microphone shadow fills the output file.
            record.performLongClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            JSONObject voice = new JSONObject(peer.next(2).getString("messageData"));
            assertEquals("voice", voice.getString("messageType"));
            // The voice content is itself JSON, and the file at its filePathString URL must hold
            // exactly the shadow's bytes.
            assertArrayEquals(Microphone.SOUND, fetch(new JSONObject(voice.getString("content")).getString("filePathString")));
            File peerVoice = new File(app.getCacheDir(), "peer.amr");
            try (FileOutputStream out = new FileOutputStream(peerVoice)) {
                out.write(Microphone.SOUND);
            }
            // Unlike PostImg, the answer of PostFile is used directly as the file URL.
            String peerVoiceUrl = upload("Api/User/PostFile", peerVoice);
            String peerRecording = "{\"time\":2.0,\"filePathString\":\"" + peerVoiceUrl + "\"}";
            peer.chat(a, 0, "voice", peerRecording);

            // Six stored messages are three each way: text, image and voice from both sides.
            assertTrue(AccountTestSupport.await(() -> EntityDB.getInstance(app).getP2PMsg(b, 0, true).size() == 6));
            List<String> received = new ArrayList<>();
            for (ChatMsgEntity m : EntityDB.getInstance(app).getP2PMsg(b, 0, true)) {
                // Only the peer's messages are kept, as "type:message", to check the app stored
                // each kind as received.
                if (m.getSenderId() == b) {
                    received.add(m.getMessageType() + ":" + m.getMessage());
                }
            }
            assertTrue(received.toString(), received.contains("image:" + peerPhoto));
            assertTrue(received.toString(), received.contains("text:好的，周六上午"));
            assertTrue(received.toString(), received.contains("voice:" + peerRecording));
        }
    }

    @Test
    public void whatAnOfflineUserMissedAndTheNoticesComeAtLoginAndShowInTheChatTab() throws Exception {
        String peerPhone = newPhone();
        int b = register(peerPhone);
        String phone = newPhone();
        int a = register(phone);
        try (Peer peer = new Peer(b)) {
            // Sent before the app user has logged in, so the server must keep the message until
            // the app connects.
            peer.chat(a, 0, "text", "你在吗？明天见");
            // The main screen is launched before the login, so its chat tab can later show what
            // arrived.
            MainTabBarActivity main = (MainTabBarActivity) AppStart.launch();
            appLogsIn(phone);
            assertTrue(AccountTestSupport.await(() -> recent(b) != null && "你在吗？明天见".equals(recent(b).getMessage())));
            // The first stored one-to-one message from the peer must be the missed text.
            assertEquals("你在吗？明天见", EntityDB.getInstance(app).getP2PMsg(b, 0, true).get(0).getMessage());

            FragmentTabHost tabs = main.getTabhost();
            // Tab index 1 is the tab expected to show the recent chats. Executing pending
            // transactions attaches its fragment before the texts are read.
            tabs.setCurrentTab(1);
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(main).contains("你在吗？明天见")));
            List<String> texts = StandInImServer.shownTexts(main);
            assertTrue(texts.toString(), texts.contains("系统消息"));
            // Either notice title is accepted, so the test does not depend on which notice the
            // back end shows.
            assertTrue(texts.toString(), texts.contains("欢迎使用健康助手") || texts.contains("端午节门店营业时间"));
        }
    }

    @Test
    public void theAppMakesAGroupOfThreeRenamesItRemovesAMemberAndTheSecondClientQuits() throws Exception {
        String peerPhone = newPhone();
        int b = register(peerPhone);
        String thirdPhone = newPhone();
        int c = register(thirdPhone);
        String phone = newPhone();
        int a = register(phone);
        // The friendships are made on the back end before the login, so the group form lists both
        // friends.
        BackEndUsers.befriend(a, b);
        BackEndUsers.befriend(a, c);
        appLogsIn(phone);
        try (Peer peer = new Peer(b)) {
            CreateOrUpdateGroupActivity create = Robolectric.buildActivity(CreateOrUpdateGroupActivity.class).setup().get();
            ListView friends = (ListView) create.findViewById(R.id.list);
            // Waits for the friend list to load, then selects both peers and confirms. The app is
            // expected to open the new group's chat.
            assertTrue(AccountTestSupport.await(() -> rowWithText(friends, thirdPhone) != null));
            rowWithText(friends, peerPhone).performClick();
            rowWithText(friends, thirdPhone).performClick();
            shadowOf(create).clickMenuItem(R.id.confirm);
            Intent opened = started(GroupChatActivity.class);
            int group = opened.getIntExtra("groupId", -1);
            String members = BackEndUsers.call(cb -> SocialApi.getInstance(app).pullCrowdUserListByGid(group, cb));
            // Three members: the app user and the two selected friends.
            assertEquals(3, new JSONArray(members).length());

            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, opened).setup().get();
            ((EditText) chat.findViewById(R.id.chat_editmessage)).setText("大家好");
            chat.findViewById(R.id.chat_send).performClick();
            // A group message reaches the peer as dataType 3, carrying the group's id.
            JSONObject message = peer.next(3);
            assertEquals(group, message.getInt("groupId"));
            assertEquals("大家好", new JSONObject(message.getString("messageData")).getString("content"));
            peer.chat(0, group, "text", "收到");
            assertTrue(AccountTestSupport.await(() -> StandInImServer.shownTexts(chat).contains("收到")));

            GroupInfoActity info = Robolectric.buildActivity(GroupInfoActity.class,
                    new Intent(app, GroupInfoActity.class).putExtra("groupId", group)).setup().get();
            info.findViewById(R.id.update_group_name).performClick();
            // The rename screen is built from the intent the info screen started for a result.
            ChangeGroupNameActivity rename = Robolectric.buildActivity(ChangeGroupNameActivity.class,
                    shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) rename.findViewById(R.id.reset_group_name)).setText("周末徒步");
            shadowOf(rename).clickMenuItem(R.id.confirm);
            // Members are told of the rename by a dataType 9010 push whose tip is the new name.
            assertEquals("周末徒步", new JSONObject(peer.next(9010).getString("data")).getString("tip"));
            assertTrue(BackEndUsers.call(cb -> SocialApi.getInstance(app).pullAllCrowdList(b, cb)).contains("\"name\":\"周末徒步\""));

            DelCrowdMemberActivity remove = Robolectric.buildActivity(DelCrowdMemberActivity.class,
                    new Intent(app, DelCrowdMemberActivity.class).putExtra("groupId", group)).setup().get();
            ListView memberList = (ListView) remove.findViewById(R.id.list);
            assertTrue(AccountTestSupport.await(() -> rowWithText(memberList, thirdPhone) != null));
            rowWithText(memberList, thirdPhone).performClick();
            shadowOf(remove).clickMenuItem(R.id.confirm);
            assertEquals(c, new JSONObject(peer.next(9001).getString("data")).getInt("operateUserId"));
            // The trailing comma after the id makes the check match c's id exactly, not a longer
            // id that starts with it.
            assertFalse(BackEndUsers.call(cb -> SocialApi.getInstance(app).pullCrowdUserListByGid(group, cb)).contains("\"_id\":" + c + ","));

            // The peer leaves on the back end, then pushes the quit notice (dataType 9003) to the
            // app user, who must drop the peer from the local group members.
            assertTrue(BackEndUsers.call(cb -> SocialApi.getInstance(app).delUserCrowd(b, group, cb)).contains("\"result\":1"));
            peer.send(new JSONObject().put("dataType", 9003).put("senderId", b).put("targetUsersId", new JSONArray().put(a))
                    .put("data", new JSONObject().put("gId", group).put("operateUserId", b).put("tip", peerPhone + "退出了群").toString()));
            assertTrue(AccountTestSupport.await(() -> EntityDB.getInstance(app).getGroupUserInfo(group, b) == null));
        }
    }

    @Test
    public void aSecondLoginOfTheUserElsewhereLogsTheAppOut() throws Exception {
        String phone = newPhone();
        int a = register(phone);
        AppStart.launch();
        appLogsIn(phone);
        // A second IM login with the app user's own id must push the app back to LoginActivity
        // with showDeviceMutex set and the saved user id cleared to -1.
        try (Peer elsewhere = new Peer(a)) {
            assertTrue(started(LoginActivity.class).getBooleanExtra("showDeviceMutex", false));
            assertEquals(-1, new SharePreferenceUtil(app, "saveUser").getId());
        }
    }
}
