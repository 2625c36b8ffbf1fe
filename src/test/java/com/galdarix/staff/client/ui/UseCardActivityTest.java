/*
 * Fills UseCardActivity's form field by field and checks what it sends to a StandInServer that
 * answers the two voucher endpoints with canned JSON. The captcha request carries the phone, the
 * card number and the uid 7; the redeem request adds the captcha and the note. A success toast
 * then leaves the form cleared. An incomplete form puts errors on the empty fields and sends
 * nothing.
 */
package com.galdarix.staff.client.ui;

import android.widget.EditText;

import com.selrato.corp.capp.StandInServer;
import com.yao.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 26, redeeming a voucher: SendCardVoucherCode sends the code, UsageCardVoucher redeems it and the form clears. */
@RunWith(RobolectricTestRunner.class)
public class UseCardActivityTest {

    @Before
    public void setUp() {
        // User 7 is the uid that both expected requests carry.
        logIn(7);
    }

    /**
     * Sets the text directly, without key events, so the activity reads it on the next click.
     */
    private static void type(UseCardActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aVoucherIsRedeemedWithTheTextedCode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/SendCardVoucherCode", "{\"sta\":1,\"msg\":\"验证码已发送\"}");
            server.answer("/Api/Ecological/UsageCardVoucher", "{\"sta\":1,\"msg\":\"使用成功\"}");
            final UseCardActivity activity = Robolectric.buildActivity(UseCardActivity.class).setup().get();
            type(activity, R.id.card_number, "C0001");
            type(activity, R.id.phone, "13800000000");
            activity.findViewById(R.id.get_captcha).performClick();
            // The request runs asynchronously, so the test polls until the toast shows the
            // server's msg.
            assertTrue(await(() -> "验证码已发送".equals(lastToast())));
            // Passing server.requests as the message lists every recorded request when the
            // expected one is missing.
            assertNotNull(server.requests.toString(),
                    server.request("GET /Api/Ecological/SendCardVoucherCode?phone=13800000000&cardnum=C0001&uid=7 "));

            type(activity, R.id.captcha, "123456");
            type(activity, R.id.card_use_tip, "门店消费");
            activity.findViewById(R.id.commit_to_use).performClick();
            assertTrue(await(() -> "使用成功".equals(lastToast())));
            // The redeem call names the card parameter CardNum, unlike cardnum in the captcha
            // call, and the note goes in as notice.
            assertNotNull(server.requests.toString(), server.request(
                    "GET /Api/Ecological/UsageCardVoucher?phone=13800000000&CardNum=C0001&validate=123456&notice=门店消费&uid=7 "));
            // After a successful redeem the card number field is emptied.
            assertEquals("", ((EditText) activity.findViewById(R.id.card_number)).getText().toString());
        }
    }

    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final UseCardActivity activity = Robolectric.buildActivity(UseCardActivity.class).setup().get();
            type(activity, R.id.card_number, "C0001");
            type(activity, R.id.phone, "13800000000");
            activity.findViewById(R.id.commit_to_use).performClick();
            // Both empty fields get their error on the same click, not only the first one checked.
            assertEquals("验证码不可为空", ((EditText) activity.findViewById(R.id.captcha)).getError().toString());
            assertEquals("备注不可为空", ((EditText) activity.findViewById(R.id.card_use_tip)).getError().toString());
            // settle gives any stray request time to reach the server before the test checks that
            // none was made.
            settle(1000);
            assertNull(server.request("UsageCardVoucher"));
        }
    }
}
