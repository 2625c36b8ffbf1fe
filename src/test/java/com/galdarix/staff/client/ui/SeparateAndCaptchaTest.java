/*
 * Tests two screens for user 7. SeparateActivity splits a total order into deliveries, and
 * CaptchaShowingActivity shows a pickup code. SeparateActivity loads existing deliveries with
 * PostPointOrderList and addresses with PostAddressAll. It then covers the rest of totalCount with
 * a schedule and, after a confirmation dialog, posts that schedule to GainPointOrder.
 * CaptchaShowingActivity registers a six-digit code with GetVeri and keeps the refresh button
 * hidden until the code expires, which is checked by advancing the main looper clock.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.selrato.corp.capp.StandInServer;
import com.yao.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: splitting an order into deliveries (PostPointOrderList, GainPointOrder) and the 10-minute pickup code (GetVeri). */
@RunWith(RobolectricTestRunner.class)
public class SeparateAndCaptchaTest {

    @Before
    public void setUp() {
        logIn(7);
    }

    @Test
    public void anUnsplitOrderGetsADefaultScheduleThatIsSubmitted() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PostPointOrderList", "{\"sta\":1,\"data\":[]}");
            // Msg is itself a JSON string escaped twice, once for Java and once inside the outer
            // JSON; it holds the address and an isCommon flag.
            server.answer("/Api/Ecological/PostAddressAll", "{\"sta\":1,\"data\":[{\"id\":\"a1\",\"Name\":\"张三\",\"Mobile\":\"138\","
                    + "\"Msg\":\"{\\\"address\\\":\\\"北京路1号\\\",\\\"isCommon\\\":true}\"}]}");
            server.answer("/Api/Ecological/GainPointOrder", "{\"sta\":1,\"msg\":\"ok\"}");
            // totalCount 2 with no existing deliveries leaves two deliveries to schedule.
            final SeparateActivity activity = Robolectric.buildActivity(SeparateActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SeparateActivity.class).putExtra("totalOrderId", "t1").putExtra("totalCount", 2))
                    .setup().get();
            // The address text appears only after PostAddressAll has been answered and rendered.
            assertTrue(await(() -> server.request("PostAddressAll") != null && texts(activity).toString().contains("北京路1号")));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PostPointOrderList?tid=t1&uid=7 "));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PostAddressAll?userid=7 "));

            // Submitting opens a confirmation dialog, and its positive button sends the split.
            clickButton(activity, "提交");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(await(activity::isFinishing));
            assertEquals("分单完成", lastToast());
            // The screen reports RESULT_OK to its caller after a successful split.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String split = server.request("POST /Api/Ecological/GainPointOrder");
            // The form body carries the schedule as a JSON array in the json field.
            assertTrue(split, split.contains("UserId=7&totalOrderId=t1&json=["));
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one
            // counts every occurrence. Two occurrences mean both deliveries use 北京路1号.
            assertEquals(split, 2, split.split("北京路1号", -1).length - 1);
        }
    }

    @Test
    public void aPartlySplitOrderGetsTheNextDeliveryTwoDaysAfterTheLastOne() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // One delivery of 1 dated 2024/01/30 already exists, so with totalCount 3, two units
            // remain.
            server.answer("/Api/Ecological/PostPointOrderList", "{\"sta\":1,\"data\":[{\"id\":\"s1\",\"Num\":1,\"DeliveryTime\":\"2024/01/30\","
                    + "\"DelveryType\":\"邮寄\",\"Address\":\"北京路1号\",\"State\":\"未配送\",\"DeliveryState\":\"待邮寄\"}]}");
            server.answer("/Api/Ecological/PostAddressAll", "{\"sta\":1,\"data\":[]}");
            final SeparateActivity activity = Robolectric.buildActivity(SeparateActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SeparateActivity.class).putExtra("totalOrderId", "t1").putExtra("totalCount", 3))
                    .setup().get();
            assertTrue(await(() -> texts(activity).contains("剩余未分配: 2")));
            // Adding a delivery takes one unit from the remainder and dates it two days after the
            // last one. 2024/01/30 plus two days is 2024/2/1, shown without zero padding.
            activity.findViewById(R.id.add).performClick();
            assertTrue(await(() -> texts(activity).contains("剩余未分配: 1")));
            assertTrue(texts(activity).toString(), texts(activity).contains("2024/2/1"));
        }
    }

    /**
     * Clicks the first view in the window whose text contains the given text, then idles the main
     * looper so posted work such as a dialog shows up.
     */
    private static void clickButton(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view with that text exists.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePickupCodeIsRegisteredShownAndExpiresAfterTenMinutes() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetVeri", "{\"sta\":1,\"time\":\"2024/01/01 10:00:00\"}");
            final CaptchaShowingActivity activity = Robolectric.buildActivity(CaptchaShowingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CaptchaShowingActivity.class).putExtra("separatedId", "p1")).setup().get();
            final TextView captcha = (TextView) activity.findViewById(R.id.captcha);
            final View refresh = activity.findViewById(R.id.refresh_captcha);
            // The refresh button goes out of sight once the code has been registered.
            assertTrue(await(() -> refresh.getVisibility() == View.GONE));
            // StoreId is sent empty, so the match stops at StoreId= and the rest of the query is
            // checked below.
            String request = server.request("GET /Api/Ecological/GetVeri?UserId=7&StoreId=");
            assertNotNull(server.requests.toString(), request);
            // The code sent as veri must equal the code on screen, and the space after it ends the
            // query.
            assertTrue(request, request.contains("&pid=p1&veri=" + captcha.getText() + " "));
            assertTrue(captcha.getText().toString(), captcha.getText().toString().matches("\\d{6}"));

            // At nine minutes the refresh button is still hidden, and at eleven it is visible, so
            // expiry lies between the two.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
            assertEquals(View.GONE, refresh.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(View.VISIBLE, refresh.getVisibility());
        }
    }
}
