package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BackEndUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-5 and 36 against the stand-in back end as the start runs it: register with the SMS code
 * from the log, edit the profile and area, change password and phone number, log out and in, check
 * for an update; and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsOnTheBackEndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    /**
     * Each poll pops the next started activity, so intents for other screens are consumed and
     * skipped. The one-element array lets the lambda hand the matching intent out, to be built and
     * set up as the real screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        AccountTestSupport.until(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * True once the latest toast shows the text; gives up after AccountTestSupport.await's 15 s.
     */
    private static boolean toast(String text) throws Exception {
        return AccountTestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndEditsProfileAndArea() throws Exception {
        AppStart.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().setClassName(app, IntentActionConstants.ACTION_LOGIN)).setup().get();
        // The register entry is found by its label, not by id.
        AccountTestSupport.withText(login, "注册新用户").performClick();
        SimpleRegisterActivity form = next(login, SimpleRegisterActivity.class);
        ((EditText) form.findViewById(R.id.phone)).setText("13700000001");
        form.findViewById(R.id.get_verify).performClick();
        ((EditText) form.findViewById(R.id.captcha)).setText(BackEndUsers.smsCode("13700000001"));
        form.findViewById(R.id.get_default_inviter_id).performClick();
        EditText inviter = form.findViewById(R.id.inviter_id);
        // The default inviter arrives asynchronously and must be in the field before registering.
        AccountTestSupport.until("the default inviter", () -> "1024".equals(inviter.getText().toString()));
        ((EditText) form.findViewById(R.id.password)).setText("secret12");
        ((EditText) form.findViewById(R.id.repeat_password)).setText("secret12");
        form.findViewById(R.id.register).performClick();

        ModifyUserProfileActivity profile = next(form, ModifyUserProfileActivity.class);
        // A positive id shows registration saved a logged-in user.
        int uid = SharePreferenceUtil.getInstance(app).getId();
        assertTrue(uid > 0);
        AccountTestSupport.<EditText>withText(profile, "昵称").setText("小明");
        AccountTestSupport.<EditText>withText(profile, "年龄").setText("28");
        AccountTestSupport.<Button>withText(profile, "保存").performClick();
        assertTrue(toast("修改成功"));
        // menuId 1000 opens the profile view, which must show the nickname saved on the server.
        MultiSeparateFragmentShellActivity shown = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 1000)).setup().get();
        assertTrue("the server's profile shows", AccountTestSupport.await(() -> AccountTestSupport.texts(shown).contains("小明")));

        ProvinceAndCityActivity area = Robolectric.buildActivity(ProvinceAndCityActivity.class,
                new Intent(app, ProvinceAndCityActivity.class).putExtra("uid", uid).putExtra("nojump", true)).setup().get();
        // The screen shows a progress dialog while it loads the stored area; the spinners are
        // usable only after it closes.
        AccountTestSupport.until("the stored area", () -> !area.materialProgressDialog.isShowing());
        ((Spinner) area.findViewById(R.id.province)).setSelection(3);
        Spinner district = area.findViewById(R.id.district);
        AccountTestSupport.until("the districts", () -> "越秀区".equals(district.getSelectedItem()));
        area.findViewById(R.id.ok).performClick();
        // Pressing ok finishes the screen once the area is saved.
        AccountTestSupport.until("the area saved", area::isFinishing);
        // A fresh screen reads the area back from the server, showing the save persisted.
        ProvinceAndCityActivity stored = Robolectric.buildActivity(ProvinceAndCityActivity.class,
                new Intent(app, ProvinceAndCityActivity.class).putExtra("uid", uid).putExtra("nojump", true)).setup().get();
        AccountTestSupport.until("the area read back", () -> !stored.materialProgressDialog.isShowing());
        assertEquals("广东省", String.valueOf(((Spinner) stored.findViewById(R.id.province)).getPrompt()));
    }

    @Test
    public void aUserChangesPasswordAndPhoneChecksForAnUpdateLogsOutAndLogsInAgain() throws Exception {
        AppStart.launch();
        int uid = BackEndUsers.loggedIn("13700000005", "secret12");
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(app, ChangePasswordActivity.class)).setup().get();
        ((EditText) password.findViewById(R.id.old_password)).setText("wrong123");
        ((EditText) password.findViewById(R.id.password)).setText("newpass1");
        ((EditText) password.findViewById(R.id.confirm_password)).setText("newpass1");
        // Earlier toasts are cleared so only the refusal can match.
        ShadowToast.reset();
        shadowOf(password).clickMenuItem(R.id.ok);
        assertTrue("the server's refusal shows", toast("原密码错误"));
        // After the refusal, no screen is started.
        assertNull("a refusal stays on the screen", shadowOf(password).getNextStartedActivity());
        ((EditText) password.findViewById(R.id.old_password)).setText("secret12");
        shadowOf(password).clickMenuItem(R.id.ok);
        assertTrue(toast("修改成功"));
        // A successful change sends the user to the login screen.
        next(password, LoginActivity.class);

        ChangePhone1Activity step1 = Robolectric.buildActivity(ChangePhone1Activity.class,
                new Intent(app, ChangePhone1Activity.class)).setup().get();
        ((EditText) step1.findViewById(R.id.former_phone_num)).setText("13700000005");
        shadowOf(step1).clickMenuItem(R.id.next);
        // The confirmation dialog must be accepted before step 2 starts.
        AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        ChangePhone2CaptchaActivity step2 = next(step1, ChangePhone2CaptchaActivity.class);
        ((EditText) step2.findViewById(R.id.captcha)).setText(BackEndUsers.smsCode("13700000005"));
        step2.findViewById(R.id.submit).performClick();
        ChangePhone3Activity step3 = next(step2, ChangePhone3Activity.class);
        ((EditText) step3.findViewById(R.id.former_phone_num)).setText("13700000006");
        shadowOf(step3).clickMenuItem(R.id.ok);
        next(step3, MainTabBarActivity.class);

        MultiSeparateFragmentShellActivity settings = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", R.id.drawer_setting)).setup().get();
        AccountTestSupport.<Button>withText(settings, "检查更新").performClick();
        // The update check runs as a started service, so pending services are run for its toast to
        // appear.
        AppStart.runServices();
        assertTrue("the seed's version is this one", toast("当前为最新版本"));
        AccountTestSupport.<Button>withText(settings, "退出登录").performClick();
        LoginActivity again = next(settings, LoginActivity.class);
        AccountTestSupport.<EditText>withText(again, "手机号").setText("13700000006");
        AccountTestSupport.<EditText>withText(again, "密码").setText("newpass1");
        AccountTestSupport.<Button>withText(again, "登录").performClick();
        AccountTestSupport.until("logged in again", again::isFinishing);
        // Logging in with the new phone and password restores the same user id.
        assertEquals(uid, SharePreferenceUtil.getInstance(app).getId());
        assertEquals("13700000006", SharePreferenceUtil.getInstance(app).getMobile());
    }

    @Test
    public void aWrongCodeAndAWrongPasswordAreRefusedWithTheServersMessage() throws Exception {
        AppStart.launch();
        SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class,
                new Intent(app, SimpleRegisterActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.phone)).setText("13700000003");
        form.findViewById(R.id.get_verify).performClick();
        String code = BackEndUsers.smsCode("13700000003");
        ((EditText) form.findViewById(R.id.captcha)).setText(code.equals("123456") ? "654321" : "123456");
        ((EditText) form.findViewById(R.id.inviter_id)).setText("1024");
        ((EditText) form.findViewById(R.id.password)).setText("secret12");
        ((EditText) form.findViewById(R.id.repeat_password)).setText("secret12");
        form.findViewById(R.id.register).performClick();
        assertTrue(toast("验证码错误"));

        BackEndUsers.register("13700000004", "secret12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()
                .setClassName(app, IntentActionConstants.ACTION_LOGIN).putExtra("in", true)).setup().get();
        AccountTestSupport.<EditText>withText(login, "手机号").setText("13700000004");
        AccountTestSupport.<EditText>withText(login, "密码").setText("wrong");
        AccountTestSupport.<Button>withText(login, "登录").performClick();
        assertTrue(toast("密码错误"));
        // A refused login leaves no saved user, so the id stays -1.
        assertEquals(-1, SharePreferenceUtil.getInstance(app).getId());
    }
}
