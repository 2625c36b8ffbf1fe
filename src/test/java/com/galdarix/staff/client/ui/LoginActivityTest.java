/*
 * Drives the login screen in Robolectric against a local server, covering a successful login, a
 * login the server refuses and a login request with no answer. Each test opens the screen the way
 * the prompt does, fills in phone and password, and clicks the button through submit. It then
 * waits for the asynchronous result before checking the saved user, the web cookie, the started
 * services, the toasts and whether the screen closed.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.selrato.corp.capp.StandInServer;
import com.selrato.corp.utils.XWalkCookieHelper;
import com.selrato.corp.consts.CommonConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: logging in from the login prompt (POST api/User/Login) and its failures. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Annotated as both before and after, so it runs on each side of every test and saved user
     * state cannot carry over between tests in either direction.
     */
    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    /** The login screen as BaseActivity.checkLogin's "登录" button opens it. */
    private LoginActivity openFromPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the class through the login action constant and sets "in" to true,
        // matching what the prompt sends; setup() then runs the lifecycle through resume and
        // visible so the views exist before submit looks them up.
        Intent prompt = new Intent().setClassName(app, IntentActionConstants.ACTION_LOGIN).putExtra("in", true);
        return Robolectric.buildActivity(LoginActivity.class, prompt).setup().get();
    }

    private static void submit(LoginActivity login, String phone, String password) {
        // The fields and the button are found by the labels they show, so changing those texts in
        // the layout breaks these lookups.
        EditText account = AccountTestSupport.withText(login, "手机号");
        EditText pwd = AccountTestSupport.withText(login, "密码");
        account.setText(phone);
        pwd.setText(password);
        AccountTestSupport.<Button>withText(login, "登录").performClick();
    }

    @Test
    public void loginStoresTheUserSetsTheWebCookieStartsImAndClosesThePrompt() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/Login", "{\"result\":1,\"msg\":\"登录成功\",\"data\":{\"_id\":42,\"Name\":\"张三\","
                    + "\"Mobile\":\"13800000000\",\"Gender\":\"男\",\"InviteCode\":4242,\"StoreName\":\"一号店\"}}");
            final LoginActivity login = openFromPrompt();
            // Read once before the click and again after it; only the later list is asserted on,
            // once login has run.
            AccountTestSupport.startedServices();

            submit(login, "13800000000", "secret1");

            // Login finishes after the click handler returns, so the test polls with await until
            // the screen is finishing rather than checking at once.
            assertTrue("login screen closes", AccountTestSupport.await(login::isFinishing));
            String request = server.request("/api/User/Login");
            // Checks both the method and that the form body ends the recorded request, with the
            // phone sent as Code and the password as Pwd.
            assertTrue(request, request.startsWith("POST ") && request.endsWith("Code=13800000000&Pwd=secret1"));
            SharePreferenceUtil saved = new SharePreferenceUtil(login, "saveUser");
            assertEquals(42, saved.getId());
            assertEquals("张三", saved.getName());
            assertEquals("13800000000", saved.getMobile());
            assertEquals(4242, saved.getInviterCode());
            assertEquals("一号店", saved.getStoreName());
            // The id 42 from the reply must reach the web gateway's cookie store as the text "42"
            // under the uid key.
            assertEquals("42", XWalkCookieHelper.newInstance(CommonConstants.QAppWebGateway.endPoint())
                    .readIntoMap().getKey(XWalkCookieHelper.KEY_UID));
            List<String> services = AccountTestSupport.startedServices();
            assertTrue(services.toString(), services.contains(GetMsgService.class.getName()));
            assertTrue(services.toString(), services.contains(SendMsgService.class.getName()));
        }
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndKeepsTheUserLoggedOut() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/Login", "{\"result\":0,\"msg\":\"密码错误\",\"data\":null}");
            final LoginActivity login = openFromPrompt();

            submit(login, "13800000000", "wrong");

            assertTrue(AccountTestSupport.await(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            assertFalse(login.isFinishing());
            // -1 from getId means no user is stored, so a reply with result 0 must not save its
            // data.
            assertEquals(-1, new SharePreferenceUtil(login, "saveUser").getId());
            // After a refusal the button must be enabled again so the user can retry.
            assertTrue("login can be tried again", AccountTestSupport.<Button>withText(login, "登录").isEnabled());
        }
    }

    @Test
    public void anUnreachableServerSaysSoAndKeepsTheUserLoggedOut() throws Exception {
        // No answer is registered for the login path, so the request gets no usable reply and the
        // screen must show its network-failure toast instead of closing.
        try (StandInServer server = new StandInServer()) {
            final LoginActivity login = openFromPrompt();

            submit(login, "13800000000", "secret1");

            assertTrue(AccountTestSupport.await(() -> "网络连接失败，请稍后再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            assertFalse(login.isFinishing());
            assertEquals(-1, new SharePreferenceUtil(login, "saveUser").getId());
        }
    }
}
