/*
 * Walks the three phone-change screens under Robolectric, building each later screen from the
 * Intent the previous one started, against a local server for SendMobValidate, MobValidate and
 * ModifyMobile. The first test follows the whole path and checks each request body, the toast, the
 * new mobile stored in the saveUser preferences and the return to the main tab screen. The second
 * checks the local length and sameness checks on each screen, and the third checks that an
 * unanswered ModifyMobile leaves the stored number unchanged. User singletons are reset before and
 * after every test so one test's login and preferences cannot reach the next.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: changing the phone number in three steps (ChangePhone1Activity → ChangePhone2CaptchaActivity
 * → ChangePhone3Activity): SMS code to the old number, its check, then api/User/ModifyMobile.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivitiesTest {
    /**
     * The Robolectric application, used to build intents and to read the saveUser preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Carrying both annotations, the one method resets before and after each test.
     */
    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    @Test
    public void theOldNumberIsConfirmedByCodeAndTheNewOneIsSavedForTheUser() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/SendMobValidate", "{\"result\":1,\"msg\":\"验证码已发送\",\"data\":null}");
            server.answer("/api/User/MobValidate", "{\"result\":1,\"msg\":\"\",\"data\":null}");
            server.answer("/api/User/ModifyMobile", "{\"result\":1,\"msg\":\"\",\"data\":null}");
            // Logs in user 42 with the old number that step 1 confirms and the ModifyMobile body
            // identifies.
            AccountTestSupport.logIn(42, "张三", "13800000000");

            ChangePhone1Activity step1 = Robolectric.buildActivity(ChangePhone1Activity.class,
                    new Intent(app, ChangePhone1Activity.class)).setup().get();
            ((EditText) step1.findViewById(R.id.former_phone_num)).setText("13800000000");
            // Next is a menu item, so it is clicked through the shadow; it first shows a
            // confirmation dialog quoting the number instead of moving on.
            shadowOf(step1).clickMenuItem(R.id.next);
            assertTrue(AccountTestSupport.latestDialogTexts().toString(),
                    AccountTestSupport.latestDialogTexts().contains("我们将发送验证码短信到这个号码:13800000000"));
            // Only the positive button starts step 2, and the intent it starts is what step 2 is
            // built from below.
            AccountTestSupport.pressLatestDialogButton(DialogInterface.BUTTON_POSITIVE);

            Intent toStep2 = shadowOf(step1).getNextStartedActivity();
            ChangePhone2CaptchaActivity step2 = Robolectric.buildActivity(ChangePhone2CaptchaActivity.class, toStep2).setup().get();
            assertEquals("验证码将会发送到您的旧手机号上13800000000", ((TextView) step2.findViewById(R.id.textView37)).getText().toString());
            // Step 2 asks for the code on its own as it starts; the toast is the msg from the
            // SendMobValidate answer.
            assertTrue(AccountTestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(server.request("/api/User/SendMobValidate").contains("Mobile=13800000000"));
            ((EditText) step2.findViewById(R.id.captcha)).setText("135790");
            step2.findViewById(R.id.submit).performClick();

            // A one-element array lets the polling lambda keep the intent it found, since a lambda
            // cannot assign a local variable.
            final Intent[] toStep3 = new Intent[1];
            assertTrue(AccountTestSupport.await(() -> (toStep3[0] = shadowOf(step2).getNextStartedActivity()) != null));
            // The code check sends the old number and then the six-digit code.
            assertTrue(server.request("/api/User/MobValidate").endsWith("Mobile=13800000000&Code=135790"));
            assertEquals(ChangePhone3Activity.class.getName(), toStep3[0].getComponent().getClassName());
            // Step 3 reuses the former_phone_num field id for the new number.
            ChangePhone3Activity step3 = Robolectric.buildActivity(ChangePhone3Activity.class, toStep3[0]).setup().get();
            ((EditText) step3.findViewById(R.id.former_phone_num)).setText("13911112222");
            shadowOf(step3).clickMenuItem(R.id.ok);

            assertTrue(AccountTestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
            String request = server.request("/api/User/ModifyMobile");
            // ModifyMobile is a POST whose body ends with the user id 42 and the new number.
            assertTrue(request, request.startsWith("POST ") && request.endsWith("Id=42&Mobile=13911112222"));
            // A fresh SharePreferenceUtil on saveUser reads the stored mobile, which a successful
            // change must overwrite.
            assertEquals("13911112222", new SharePreferenceUtil(app, "saveUser").getMobile());
            assertEquals(MainTabBarActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachStepRefusesInputThatCannotBeRight() throws Exception {
        // No answers are registered, so each refusal below has to be made locally without a usable
        // reply.
        try (StandInServer server = new StandInServer()) {
            AccountTestSupport.logIn(42, "张三", "13800000000");
            ChangePhone1Activity step1 = Robolectric.buildActivity(ChangePhone1Activity.class,
                    new Intent(app, ChangePhone1Activity.class)).setup().get();
            ((EditText) step1.findViewById(R.id.former_phone_num)).setText("1380000");
            // A seven-digit number fails the 11-digit length check and no next screen is started.
            shadowOf(step1).clickMenuItem(R.id.next);
            assertEquals("手机号码长度应为11位", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(step1).getNextStartedActivity());

            // Steps 2 and 3 are built straight from hand-made intents carrying the oldPhone extra,
            // skipping the earlier steps.
            ChangePhone2CaptchaActivity step2 = Robolectric.buildActivity(ChangePhone2CaptchaActivity.class,
                    new Intent(app, ChangePhone2CaptchaActivity.class).putExtra("oldPhone", "13800000000")).setup().get();
            ((EditText) step2.findViewById(R.id.captcha)).setText("12345");
            // Five digits fail the six-digit code length check.
            step2.findViewById(R.id.submit).performClick();
            assertEquals("验证码长度应为6位", ShadowToast.getTextOfLatestToast());

            ChangePhone3Activity step3 = Robolectric.buildActivity(ChangePhone3Activity.class,
                    new Intent(app, ChangePhone3Activity.class).putExtra("oldPhone", "13800000000")).setup().get();
            ((EditText) step3.findViewById(R.id.former_phone_num)).setText("13800000000");
            // A new number equal to oldPhone is refused before any request.
            shadowOf(step3).clickMenuItem(R.id.ok);
            assertEquals("新手机号与旧手机号相同，无需修改", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedChangeKeepsTheStoredNumber() throws Exception {
        // No answer is registered for ModifyMobile, so the request goes out but no success reply
        // comes back.
        try (StandInServer server = new StandInServer()) {
            AccountTestSupport.logIn(42, "张三", "13800000000");
            ChangePhone3Activity step3 = Robolectric.buildActivity(ChangePhone3Activity.class,
                    new Intent(app, ChangePhone3Activity.class).putExtra("oldPhone", "13800000000")).setup().get();
            ((EditText) step3.findViewById(R.id.former_phone_num)).setText("13911112222");

            shadowOf(step3).clickMenuItem(R.id.ok);

            // Waits until the request has been recorded and some toast has been shown, so the
            // failure path has run before the checks below.
            assertTrue(AccountTestSupport.await(() -> server.request("/api/User/ModifyMobile") != null
                    && ShadowToast.getTextOfLatestToast() != null));
            // The stored mobile is still the old one and step 3 starts no other screen.
            assertEquals("13800000000", new SharePreferenceUtil(app, "saveUser").getMobile());
            assertNull(shadowOf(step3).getNextStartedActivity());
        }
    }
}
