/*
 * Exercises one-to-one chat under Robolectric with two local servers: an HTTP one for user info
 * and photo upload, and an IM one that records outgoing JSON datagrams by dataType and can push
 * incoming ones. Each test logs ME in on the IM side, starts SendMsgService and, where receiving
 * matters, GetMsgService by hand, then opens the chat with PEER through openChat. Assertions look
 * at the three places a message can land: the texts the chat shows, the EntityDB message and
 * recent tables, and the datagrams the IM server saw. Incoming and outgoing datagrams share one
 * shape, with messageData as a nested JSON string.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.entity.Recorder;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.service.StandInImServer;
import com.selrato.corp.capp.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.talleren.baselibrary.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: one-to-one chat, sending a text or a photo and receiving one. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Logged-in user, sent as senderID and stored as the sender of outgoing messages.
     */
    private static final int ME = 7;
    /**
     * Chat partner; stored messages are read back per conversation by this id.
     */
    private static final int PEER = 9;
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Registers ME with the IM side before any service is started or chat opened.
        StandInImServer.loggedIn(ME, "Me");
    }

    /** Opens the chat with PEER as the contacts and the recent list do (extra userId). */
    private ChatActivity openChat(StandInServer http) throws Exception {
        // The chat fetches the peer's Name through api/User/Info; without this answer the title
        // wait below would fail.
        http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("userId", PEER)).setup().get();
        // The title is a fixed prefix followed by the fetched Name, so once it matches the info
        // answer has been handled.
        assertTrue(StandInImServer.until(() -> "[陌生人] Peer".equals(String.valueOf(chat.getTitle()))));
        return chat;
    }

    @Test
    public void aSentTextIsShownStoredAndGoesOutAsADataType2Datagram() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            // The send service is created and started by hand before the chat opens, so an
            // outgoing message has a service to carry it.
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            ChatActivity chat = openChat(http);
            ((EditText) chat.findViewById(R.id.chat_editmessage)).setText("hello there");
            chat.findViewById(R.id.chat_send).performClick();

            // Sending clears the input field.
            assertEquals("", ((EditText) chat.findViewById(R.id.chat_editmessage)).getText().toString());
            assertTrue(StandInImServer.shownTexts(chat).contains("hello there"));
            // Messages are stored under the peer's id even when ME sent them; the sender id tells
            // own messages from received ones.
            List<ChatMsgEntity> stored = EntityDB.getInstance(app).getP2PMsg(PEER, 0, true);
            assertEquals(1, stored.size());
            assertEquals("hello there", stored.get(0).getMessage());
            assertEquals(ME, stored.get(0).getSenderId());
            // The recent list holds one entry for the peer with the latest text, whichever side
            // wrote it.
            List<RecentChatEntity> recent = EntityDB.getInstance(app).getRecentList();
            assertEquals(1, recent.size());
            assertEquals(PEER, recent.get(0).getSenderId());
            assertEquals("hello there", recent.get(0).getMessage());

            // Waits for one datagram of dataType 2, the type chat messages travel as in these
            // tests.
            List<JSONObject> sent = im.await(2, 1);
            assertEquals(1, sent.size());
            JSONObject datagram = sent.get(0);
            assertEquals(ME, datagram.getInt("senderID"));
            assertEquals(PEER, datagram.getInt("receiverID"));
            assertEquals(1, datagram.getInt("version"));
            // messageData is a JSON string inside the datagram, so it is parsed a second time for
            // content and messageType.
            JSONObject data = new JSONObject(datagram.getString("messageData"));
            assertEquals("hello there", data.getString("content"));
            assertEquals("text", data.getString("messageType"));
        }
    }

    @Test
    public void aReceivedTextIsStoredAndShownInTheOpenChat() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            ChatActivity chat = openChat(http);
            // Waiting for a type-7 datagram from the client places the push after the client has
            // spoken to the IM server.
            im.await(7, 1);
            // Same shape as an outgoing message with sender and receiver swapped, plus timestamp
            // and bookmark; messageData is again a nested JSON string.
            im.push("{\"dataType\":2,\"senderID\":" + PEER + ",\"receiverID\":" + ME + ",\"version\":1,"
                    + "\"timestamp\":1700000000000,\"bookmark\":\"b-1\","
                    + "\"messageData\":\"{\\\"content\\\":\\\"hi from peer\\\",\\\"messageType\\\":\\\"text\\\"}\"}");
            assertTrue(StandInImServer.until(() -> StandInImServer.shownTexts(chat).contains("hi from peer")));
            List<ChatMsgEntity> stored = EntityDB.getInstance(app).getP2PMsg(PEER, 0, true);
            assertEquals(1, stored.size());
            assertEquals("hi from peer", stored.get(0).getMessage());
            assertEquals(PEER, stored.get(0).getSenderId());
            // The stored date is the datagram's timestamp, 1700000000000, not the time it arrived.
            assertEquals(1700000000000L, stored.get(0).getDate());
        }
    }

    @Test
    public void aMessageFromAnotherUserIsStoredButNotShownInThisChat() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            ChatActivity chat = openChat(http);
            im.await(7, 1);
            // Sender 10 is neither ME nor PEER, so the message belongs to a conversation other
            // than the open one.
            im.push("{\"dataType\":2,\"senderID\":10,\"receiverID\":" + ME + ",\"version\":1,"
                    + "\"timestamp\":1700000000000,\"bookmark\":\"b-2\","
                    + "\"messageData\":\"{\\\"content\\\":\\\"not for this chat\\\",\\\"messageType\\\":\\\"text\\\"}\"}");
            im.await(2000, 1);
            // The message is stored under its own sender's id, 10, and not under PEER.
            assertTrue(StandInImServer.until(() -> EntityDB.getInstance(app).getP2PMsg(10, 0, true).size() == 1));
            assertEquals("not for this chat", EntityDB.getInstance(app).getP2PMsg(10, 0, true).get(0).getMessage());
            assertTrue(EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).isEmpty());
            // The open chat shows only PEER's conversation, so this text must not appear in it.
            assertFalse(StandInImServer.shownTexts(chat).contains("not for this chat"));
        }
    }

    @Test
    public void aVoiceMessageTappedTwicePlaysThenStops() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            // An empty file is enough: only the file's path is used, and the test checks the
            // animation, not any sound.
            File clip = new File(app.getCacheDir(), "clip.amr");
            assertTrue(clip.createNewFile());
            // Saves a voice message from PEER before the chat opens, so the chat loads it as
            // history; the content is the Recorder JSON for length 3 and the path, and the path is
            // passed again as its own argument.
            EntityDB.getInstance(app).saveP2PMsg(PEER, ME, "Peer", "", new Recorder(3, clip.getAbsolutePath()).toJson(),
                    "voice", 1700000000000L, "", clip.getAbsolutePath(), 0);
            ChatActivity chat = openChat(http);
            View anim = chat.findViewById(R.id.id_recorder_anim);
            // The clickable bubble sits three parents above the animation view in the row layout;
            // a change to that layout changes this climb.
            View bubble = (View) anim.getParent().getParent().getParent();
            bubble.performClick();
            // The first tap starts the AnimationDrawable; the second replaces the background with
            // one that is not animated.
            assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
            bubble.performClick();
            assertFalse(anim.getBackground() instanceof AnimationDrawable);
        }
    }

    @Test
    public void anEmptyMessageIsNeitherStoredNorSent() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            ChatActivity chat = openChat(http);
            chat.findViewById(R.id.chat_send).performClick();
            // Waits up to a second for a type-2 datagram that should never come, ignoring the
            // result, so the checks below run after that wait.
            StandInImServer.until(() -> !im.ofType(2).isEmpty(), 1000);
            assertTrue(im.ofType(2).isEmpty());
            assertTrue(EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).isEmpty());
        }
    }

    /** Sending a photo: PostImg upload, then an image message. */
    @Test
    public void aPickedPhotoIsUploadedToPostImgAndItsUrlGoesOutAsAnImageMessage() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            // PostImg answers with the URL that the image message must carry.
            http.answer("/Api/User/PostImg", "{\"imgurl\":\"http://203.0.113.10:1287/upload/p1.jpg\"}");
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            ChatActivity chat = openChat(http);
            File photo = new File(app.getCacheDir(), "photo.jpg");
            // Writes a small real 40 by 30 JPEG so the upload has an image file to read.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            chat.findViewById(R.id.iv_show_bottom_photo).performClick();
            // The photo button starts a picker for result, and the test answers that request
            // itself with a SELECTED_PHOTOS list holding the file.
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photo.getAbsolutePath());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

            List<JSONObject> sent = im.await(2, 1);
            assertEquals(1, sent.size());
            // The upload goes out as a POST.
            assertTrue(http.request("PostImg").startsWith("POST"));
            JSONObject data = new JSONObject(sent.get(0).getString("messageData"));
            assertEquals("image", data.getString("messageType"));
            assertEquals("http://203.0.113.10:1287/upload/p1.jpg", data.getString("content"));
            assertEquals(PEER, sent.get(0).getInt("receiverID"));
            // Waits until the first stored message of the conversation holds the uploaded URL
            // instead of reading it at once; the result is ignored and the checks below decide.
            StandInImServer.until(() -> "http://203.0.113.10:1287/upload/p1.jpg".equals(
                    EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).get(0).getMessage()));
            ChatMsgEntity stored = EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).get(0);
            assertEquals("image", stored.getMessageType());
            assertEquals("http://203.0.113.10:1287/upload/p1.jpg", stored.getMessage());
            assertEquals(1, stored.getTransfer_Status());
        }
    }
}
