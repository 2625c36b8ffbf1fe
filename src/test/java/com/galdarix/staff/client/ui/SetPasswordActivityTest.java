/*
 * Covers resetting a forgotten password and changing a known one against a StandInServer. The
 * reset test starts at LoginActivity, fills in the phone number and then the SMS code in
 * successive dialogs, and follows the started intent to SetPasswordActivity. It expects ModifyPwd
 * to be posted and the login screen to start again. Other tests check that mismatched entries are
 * refused without a request, that a refused ModifyPwd keeps the screen open, and that ChangePwd
 * carries the old and new password for user 42. The ok action is a menu item, so it is clicked
 * through the activity shadow.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: resetting a forgotten password (login screen → SMS code → SetPasswordActivity, POST
 * api/User/ModifyPwd) and changing the password (ChangePasswordActivity, POST api/User/ChangePwd).
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after each test so that a logged-in user does not carry over into the next
     * test.
     */
    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    /**
     * Looks for the field by text inside the newest dialog, so it must be called after that dialog
     * is shown.
     */
    private static EditText dialogField(String hint) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AccountTestSupport.withText(dialog.getWindow().getDecorView(), hint);
    }

    /**
     * enter is also called with a ChangePasswordActivity, so that screen is a SetPasswordActivity
     * and shares these two fields.
     */
    private static void enter(SetPasswordActivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndLeadsBackToLogin() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/SendPwdValidate", "{\"result\":1,\"msg\":\"验证码已发送\",\"data\":null}");
            server.answer("/api/User/ModifyPwd", "{\"result\":1,\"msg\":\"密码已重置\",\"data\":null}");
            // The login screen is addressed by the class name held in
            // IntentActionConstants.ACTION_LOGIN.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent().setClassName(app, IntentActionConstants.ACTION_LOGIN).putExtra("in", true)).setup().get();

            AccountTestSupport.withText(login, "忘记密码").performClick();
            dialogField("手机号").setText("13800000000");
            AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
            // The dialog asking for the code names the phone number and is awaited, because it
            // follows the SendPwdValidate answer.
            assertTrue("code dialog", AccountTestSupport.await(() ->
                    AccountTestSupport.latestDialogTexts().contains("验证码已发送到13800000000")));
            assertTrue(server.request("/api/User/SendPwdValidate").contains("Mobile=13800000000"));
            dialogField("验证码").setText("246810");
            AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);

            // The phone and code reach SetPasswordActivity in this started intent, which is then
            // used to build that screen.
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
            SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
            // A reset needs no old password, so that field is gone.
            assertEquals(View.GONE, screen.findViewById(R.id.old_password).getVisibility());
            enter(screen, "newpass1", "newpass1");
            shadowOf(screen).clickMenuItem(R.id.ok);

            assertTrue(AccountTestSupport.await(screen::isFinishing));
            String request = server.request("/api/User/ModifyPwd");
            // The form body ends with the phone, the code typed into the dialog and the new
            // password, in that order.
            assertTrue(request, request.startsWith("POST ") && request.endsWith("mobile=13800000000&code=246810&Pwd=newpass1"));
            assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void differingEntriesAreRefusedAndAnExpiredCodeKeepsTheScreen() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/ModifyPwd", "{\"result\":0,\"msg\":\"验证码已过期\",\"data\":null}");
            // Opens the reset screen directly with phone and code extras, skipping the login
            // dialogs.
            Intent intent = new Intent(app, SetPasswordActivity.class).putExtra("phone", "13800000000").putExtra("captcha", "1");
            SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();

            enter(screen, "newpass1", "newpass2");
            shadowOf(screen).clickMenuItem(R.id.ok);
            // Mismatched entries are refused on the device; the later count of one request shows
            // nothing was sent for them.
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

            enter(screen, "newpass1", "newpass1");
            shadowOf(screen).clickMenuItem(R.id.ok);
            assertTrue(AccountTestSupport.await(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast())));
            // Only the second, matching attempt reached the server.
            assertEquals(1, server.requests.size());
            assertFalse(screen.isFinishing());
            // A refused code leaves the user on this screen, and no other screen is started.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void changingThePasswordSendsTheOldAndNewOneForTheUser() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/ChangePwd", "{\"result\":1,\"msg\":\"\",\"data\":null}");
            AccountTestSupport.logIn(42, "张三", "13800000000");
            ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                    new Intent(app, ChangePasswordActivity.class)).setup().get();
            // The old-password field is shown here, unlike on the reset form.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.old_password).getVisibility());
            ((EditText) screen.findViewById(R.id.old_password)).setText("oldpass1");
            enter(screen, "newpass1", "newpass1");

            shadowOf(screen).clickMenuItem(R.id.ok);

            assertTrue(AccountTestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
            String request = server.request("/api/User/ChangePwd");
            // Fields go in the order Id, NewPwd, OldPwd. The server msg is empty, so the 修改成功
            // toast does not come from it.
            assertTrue(request, request.startsWith("POST ") && request.endsWith("Id=42&NewPwd=newpass1&OldPwd=oldpass1"));
            // After a successful change, the user is sent back to the login screen.
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
