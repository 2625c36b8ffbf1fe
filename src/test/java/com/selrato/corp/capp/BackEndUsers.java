package com.selrato.corp.capp;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.AccountTestSupport;
import com.galdarix.staff.client.ui.LoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Users of the stand-in back end as the start runs it, made through the app's own requests: the SMS
 * codes are read from the back end's log, as a user of the start reads them.
 */
public final class BackEndUsers {
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Held here: a logger that nothing holds may be collected with the handler added to it. */
    private static final Logger backEndLog = Logger.getLogger("standin.backend");

    static {
        backEndLog.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                Matcher m = Pattern.compile("SMS to (\\d+): (\\d+)").matcher(String.valueOf(record.getMessage()));
                if (m.matches()) {
                    smsCodes.put(m.group(1), m.group(2));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private BackEndUsers() {
    }

    /** The code last sent by SMS to the phone, waiting for it a while; null if none came. */
    public static String smsCode(String mobile) throws Exception {
        AccountTestSupport.await(() -> smsCodes.containsKey(mobile));
        return smsCodes.remove(mobile);
    }

    /**
     * Registers a user with the app's HttpPort (code by SMS, the seed's default inviter code 1024)
     * and answers the new user's id.
     */
    public static int register(String mobile, String pwd) throws Exception {
        assertNotNull("the back end runs", AppStart.startBackEnd());
        HttpPort port = new HttpPort(RuntimeEnvironment.getApplication());
        String sent = call(cb -> port.sendRegisterVerifyCode(mobile, cb));
        assertTrue("code sent: " + sent, sent.contains("\"result\":1"));
        String code = smsCode(mobile);
        String registered = call(cb -> port.register(mobile, "1024", code, pwd, cb));
        assertTrue("registered: " + registered, registered.contains("\"uid\""));
        return new JSONObject(registered).getInt("uid");
    }

    /** Logs in through the login screen as the login prompt opens it; answers the user's id. */
    public static int logIn(String mobile, String pwd) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()
                .setClassName(app, IntentActionConstants.ACTION_LOGIN).putExtra("in", true)).setup().get();
        AccountTestSupport.<EditText>withText(login, "手机号").setText(mobile);
        AccountTestSupport.<EditText>withText(login, "密码").setText(pwd);
        AccountTestSupport.<Button>withText(login, "登录").performClick();
        assertTrue("logged in", AccountTestSupport.await(login::isFinishing));
        return SharePreferenceUtil.getInstance(app).getId();
    }

    /** A new user, registered and logged in; answers the user's id. */
    public static int loggedIn(String mobile, String pwd) throws Exception {
        register(mobile, pwd);
        return logIn(mobile, pwd);
    }

    /** Makes two users friends with the app's SocialApi: one asks, the other accepts. */
    public static void befriend(int asker, int asked) throws Exception {
        SocialApi api = SocialApi.getInstance(RuntimeEnvironment.getApplication());
        String asking = call(cb -> api.applyToBeFriend(asked, asker, 0, cb));
        assertTrue("asked: " + asking, asking.contains("\"result\":1"));
        String accepted = call(cb -> api.agreeToBeFriend(asker, asked, 0, cb));
        assertTrue("accepted: " + accepted, accepted.contains("\"result\":1"));
    }

    /** The whole answer to a request of the app's API classes, or "failed: ..." when none came. */
    public static String call(Consumer<BaseApi.JsonResponseResolverCallback> request) throws Exception {
        final String[] answer = new String[1];
        request.accept(new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String rawResponse, String msg) {
                answer[0] = rawResponse;
            }

            @Override
            public void onDataError(int result, String msg, String rawResponse) {
                answer[0] = rawResponse;
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        assertTrue("answered", AccountTestSupport.await(() -> answer[0] != null));
        return answer[0];
    }
}
