/*
 * Runs GetMsgService under Robolectric and sends a gzipped JSON datagram to its UDP socket on the
 * loopback address. The test checks that dataType 1011 clears the saved user and starts
 * LoginActivity with showDeviceMutex. It then builds the login screen from that intent, dismisses
 * its dialog with the positive button, and logs in against a local StandInServer, which must lead
 * back to MainTabBarActivity with id 42 saved. setUp and tearDown save and restore
 * Constants.SERVER_IP, reset the user singletons and stop the shared UdpController listener.
 */
package com.galdarix.staff.client.service;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.AccountTestSupport;
import com.galdarix.staff.client.ui.LoginActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, forced logout: the IM server's "signed in on another device" push (dataType 1011) makes
 * GetMsgService forget the user and open the login screen, which explains why; logging in again
 * leads back to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String serverIp;

    @Before
    public void setUp() {
        AccountTestSupport.resetUserSingletons();
        serverIp = Constants.SERVER_IP;
        Constants.SERVER_IP = "127.0.0.1";
    }

    @After
    public void tearDown() {
        UdpController.getSingleInstance().stopListening();
        Constants.SERVER_IP = serverIp;
        AccountTestSupport.resetUserSingletons();
    }

    /**
     * Gzips the JSON as UTF-8 and sends it as one datagram from a socket on any free local port to
     * the given port on 127.0.0.1. The gzip stream is closed before toByteArray, so its trailer is
     * included in the bytes.
     */
    private static void push(int port, String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (DatagramSocket server = new DatagramSocket()) {
            byte[] bytes = zipped.toByteArray();
            server.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), port));
        }
    }

    @Test
    public void theDeviceMutexPushLogsOutAndTheLoginScreenTellsWhy() throws Exception {
        AccountTestSupport.logIn(42, "张三", "13800000000");
        Intent start = new Intent(app, GetMsgService.class);
        // Creates the service and calls startCommand with flags 0 and start id 1. The next line
        // reads the listening port from the socket held by the UdpController singleton.
        Robolectric.buildService(GetMsgService.class, start).create().startCommand(0, 1);
        int port = UdpController.getSingleInstance().getdSocket().getLocalPort();

        push(port, "{\"dataType\":1011,\"bookmark\":\"m-1\"}");

        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // Each poll takes one intent off the queue, so the first non-null intent is kept and
        // checked below.
        assertTrue("login screen opened", AccountTestSupport.await(() ->
                (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("showDeviceMutex", false));
        // The push resets the saved id to -1 and the mobile number to an empty string.
        assertEquals(-1, new SharePreferenceUtil(app, "saveUser").getId());
        assertEquals("", new SharePreferenceUtil(app, "saveUser").getMobile());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        assertTrue(AccountTestSupport.latestDialogTexts().toString(),
                AccountTestSupport.latestDialogTexts().contains("下线通知"));
        // The explanation dialog is dismissed before the login form is used.
        AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);

        try (StandInServer server = new StandInServer()) {
            // The login answer carries _id 42, which must end up as the saved id after the screen
            // finishes.
            server.answer("/api/User/Login", "{\"result\":1,\"msg\":\"\",\"data\":{\"_id\":42,\"Mobile\":\"13800000000\"}}");
            AccountTestSupport.<EditText>withText(login, "手机号").setText("13800000000");
            AccountTestSupport.<EditText>withText(login, "密码").setText("secret1");
            AccountTestSupport.<Button>withText(login, "登录").performClick();
            // Login works asynchronously, so the test waits for the screen to finish before
            // reading what it started.
            assertTrue(AccountTestSupport.await(login::isFinishing));
        }
        assertEquals(MainTabBarActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(42, new SharePreferenceUtil(app, "saveUser").getId());
    }
}
