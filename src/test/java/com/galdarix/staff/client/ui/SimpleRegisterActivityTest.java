/*
 * Tests the sign-up screens under Robolectric. Each test starts a StandInServer that answers one
 * API path with canned JSON, builds the form activity, fills its EditTexts and clicks a button.
 * Because the network work is asynchronous, results are polled with AccountTestSupport.await
 * before the test checks the recorded request text, the latest toast, the "saveUser" preferences
 * and the activities started through shadowOf. User singletons are reset around every test, so a
 * saved user id from one test does not carry into the next.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: signing up (SimpleRegisterActivity + SimpleRegisterPresenter, RegisterActivity from an invitation QR code). */
@RunWith(RobolectricTestRunner.class)
public class SimpleRegisterActivityTest {
    /**
     * The Robolectric application, used both to build intents and to read the "saveUser"
     * preferences the form writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Carrying both annotations, this one method runs before and after each test.
     */
    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    /**
     * Sets only phone, password, repeat and SMS code, leaving the inviter field to the caller. The
     * RegisterActivity test passes its form in here, which compiles only because RegisterActivity
     * is a SimpleRegisterActivity.
     */
    private static void fill(SimpleRegisterActivity form, String phone, String password, String repeat, String captcha) {
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.repeat_password)).setText(repeat);
        ((EditText) form.findViewById(R.id.captcha)).setText(captcha);
    }

    @Test
    public void registeringSendsPhoneInviterSmsCodeAndPasswordThenOpensTheMainTabsAndTheProfileEditor() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The uid in this answer is what the form must save, so the test waits for id 77
            // below.
            server.answer("/api/User/NewRegister", "{\"result\":1,\"msg\":\"注册成功\",\"uid\":77}");
            SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class,
                    new Intent(app, SimpleRegisterActivity.class)).setup().get();
            fill(form, "13900000000", "secret12", "secret12", "654321");
            ((EditText) form.findViewById(R.id.inviter_id)).setText("1024");

            ((Button) form.findViewById(R.id.register)).performClick();

            // Registration is asynchronous, so this polls until the saved user id becomes the uid
            // from the canned answer.
            assertTrue(AccountTestSupport.await(() -> new SharePreferenceUtil(app, "saveUser").getId() == 77));
            String request = server.request("/api/User/NewRegister");
            // The form body maps the fields in this order: phone to Mobile, inviter field 1024 to
            // Code, SMS code 654321 to MobileCode, password to Pwd.
            assertTrue(request, request.startsWith("POST ")
                    && request.endsWith("Mobile=13900000000&Code=1024&MobileCode=654321&Pwd=secret12"));
            // The toast repeats the msg field of the server answer.
            assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
            // Robolectric hands out the newest start first: the profile editor opens on top of the main tabs.
            assertEquals(ModifyUserProfileActivity.class.getName(),
                    shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            // The second call returns the earlier start, the main tabs, which lies underneath the
            // profile editor.
            assertEquals(MainTabBarActivity.class.getName(),
                    shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theInvitationQrCodeOpensTheFormWithTheInviterWhoseCodeIsSent() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/NewRegister", "{\"result\":1,\"msg\":\"注册成功\",\"uid\":78}");
            // The inviter arrives as an int extra from the scanned code and must appear as the
            // text "2048" in the field.
            Intent scanned = new Intent().setClassName(app, "com.galdarix.staff.client.ui.RegisterActivity").putExtra("inviterId", 2048);
            RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, scanned).setup().get();
            assertEquals("2048", ((EditText) form.findViewById(R.id.inviter_id)).getText().toString());
            fill(form, "13900000001", "secret12", "secret12", "111111");

            ((Button) form.findViewById(R.id.register)).performClick();

            // The request is read only after it has arrived, because the click returns before the
            // POST is sent.
            assertTrue(AccountTestSupport.await(() -> server.request("/api/User/NewRegister") != null));
            // The ampersands on both sides make this match the whole Code value, so a value such
            // as 20480 would not pass.
            assertTrue(server.request("/api/User/NewRegister"), server.request("/api/User/NewRegister").contains("&Code=2048&"));
        }
    }

    @Test
    public void aRefusedRegistrationShowsTheMessageAndOpensNothing() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // A result of 0 is a refusal, and its msg is the text the form must show.
            server.answer("/api/User/NewRegister", "{\"result\":0,\"msg\":\"验证码错误\",\"data\":null}");
            SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class,
                    new Intent(app, SimpleRegisterActivity.class)).setup().get();
            fill(form, "13900000000", "secret12", "secret12", "000000");

            ((Button) form.findViewById(R.id.register)).performClick();

            assertTrue(AccountTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
            // After a refusal no screen is started and no user id is stored, so getId still
            // returns -1.
            assertNull(shadowOf(form).getNextStartedActivity());
            assertEquals(-1, new SharePreferenceUtil(app, "saveUser").getId());
        }
    }

    @Test
    public void theSmsCodeIsRequestedForThePhoneAndTheButtonCountsDown() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/SendRegValidate", "{\"result\":1,\"msg\":\"验证码已发送\",\"data\":null}");
            SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class,
                    new Intent(app, SimpleRegisterActivity.class)).setup().get();
            ((EditText) form.findViewById(R.id.phone)).setText("13900000000");
            Button getVerify = form.findViewById(R.id.get_verify);

            getVerify.performClick();

            assertTrue(AccountTestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
            String request = server.request("/api/User/SendRegValidate");
            assertTrue(request, request.startsWith("POST ") && request.contains("Mobile=13900000000"));
            // Advancing the main looper clock by one second moves the countdown to 59, which shows
            // that it starts from 60.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("重新发送(59)", getVerify.getText().toString());
            assertFalse(getVerify.isEnabled());
            // After 61 seconds in total the countdown is over, and the button shows its plain
            // label again and is enabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("重新发送", getVerify.getText().toString());
            assertTrue(getVerify.isEnabled());
        }
    }

    @Test
    public void theDefaultInviterCodeIsFetchedIntoTheForm() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The answer has both an id (3) and a code (1024), and the form must show the code.
            server.answer("/api/User/getInviter", "{\"id\":3,\"code\":1024,\"result\":1}");
            SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class,
                    new Intent(app, SimpleRegisterActivity.class)).setup().get();
            EditText inviter = form.findViewById(R.id.inviter_id);

            form.findViewById(R.id.get_default_inviter_id).performClick();

            assertTrue(AccountTestSupport.await(() -> "1024".equals(inviter.getText().toString())));
            assertTrue(server.request("/api/User/getInviter").startsWith("GET "));
        }
    }

    @Test
    public void passwordsThatDoNotMatchAreNotSent() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/NewRegister", "{\"result\":1,\"msg\":\"注册成功\",\"uid\":77}");
            SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class,
                    new Intent(app, SimpleRegisterActivity.class)).setup().get();
            // The repeated password differs from the first, so the form must refuse locally.
            fill(form, "13900000000", "secret12", "secret21", "654321");

            ((Button) form.findViewById(R.id.register)).performClick();

            // Checked right after the click without awaiting, because the mismatch toast is shown
            // synchronously.
            assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
            // Waits two seconds and drains the main looper so that any stray asynchronous request
            // would have reached the server before the check.
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(server.request("/api/User/NewRegister"));
        }
    }
}
