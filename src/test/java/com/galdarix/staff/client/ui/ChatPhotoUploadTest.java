package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.service.StandInImServer;
import com.selrato.corp.capp.AppStart;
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
import org.talleren.uploadlibrary.services.UploadService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: sending a photo in the one-to-one chat (PostImg upload, then an image message). */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoUploadTest {
    private static final int ME = 7;
    private static final int PEER = 9;
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        StandInImServer.loggedIn(ME, "Me");
    }

    private ChatActivity openChat(StandInServer http) throws Exception {
        http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Peer\",\"Img\":\"\"}}");
        AppStart.serve(new Intent(app, UploadService.class));
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("userId", PEER)).setup().get();
        assertTrue(StandInImServer.until(() -> "[陌生人] Peer".equals(String.valueOf(chat.getTitle()))));
        return chat;
    }

    @Test
    public void aPickedPhotoIsUploadedToPostImgAndItsUrlGoesOutAsAnImageMessage() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/Api/User/PostImg", "{\"imgurl\":\"http://203.0.113.10:1287/upload/p1.jpg\"}");
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            ChatActivity chat = openChat(http);
            File photo = new File(app.getCacheDir(), "photo.jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            chat.findViewById(R.id.iv_show_bottom_photo).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photo.getAbsolutePath());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

            List<JSONObject> sent = im.await(2, 1);
            assertEquals(1, sent.size());
            assertTrue(http.request("PostImg").startsWith("POST"));
            JSONObject data = new JSONObject(sent.get(0).getString("messageData"));
            assertEquals("image", data.getString("messageType"));
            assertEquals("http://203.0.113.10:1287/upload/p1.jpg", data.getString("content"));
            assertEquals(PEER, sent.get(0).getInt("receiverID"));
            StandInImServer.until(() -> "http://203.0.113.10:1287/upload/p1.jpg".equals(
                    EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).get(0).getMessage()));
            ChatMsgEntity stored = EntityDB.getInstance(app).getP2PMsg(PEER, 0, true).get(0);
            assertEquals("image", stored.getMessageType());
            assertEquals("http://203.0.113.10:1287/upload/p1.jpg", stored.getMessage());
            assertEquals(1, stored.getTransfer_Status());
        }
    }
}
