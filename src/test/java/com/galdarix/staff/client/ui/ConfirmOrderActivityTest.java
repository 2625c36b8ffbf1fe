/*
 * Tests the order confirmation screen with one cart line, two of goods g1, and one stored default
 * address. setUp logs in user 7, opens a fresh EntityDB and saves that address, which the screen
 * is expected to show and send with the order; tearDown closes and clears the database. A local
 * server answers ConfirmationOrder with the line details and totals and GainOrder with the placed
 * order. The tests check the request bodies, the toasts, the caps shown for points and coins, and
 * that a placed order starts PaymentActivity with its number, id, money and subject.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.selrato.corp.capp.StandInServer;
import com.yao.order.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: ConfirmOrderActivity asks ConfirmationOrder for the cart's lines and GainOrder places the order, then payment opens. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /**
     * Cart lines passed as the dataListJson extra; the same string must appear verbatim in both
     * the confirmation and the order request.
     */
    private static final String LINES = "[{\"GoodsId\":\"g1\",\"Num\":\"2\"}]";
    /**
     * Confirmation answer with zero points and coins; the one line is 2 at 12 each, matching
     * totalMoney 24. The last test edits it with replace.
     */
    private static final String CONFIRM = "{\"sta\":1,\"msg\":\"\",\"result\":{\"userPoint\":0,\"userCoin\":0,\"maxPoint\":0,\"minPoint\":0,"
            + "\"totalMoney\":24,\"goodBuyList\":[{\"GoodsId\":\"g1\",\"GoodsImg\":\"[]\",\"GoodsName\":\"有机鸡蛋\",\"Money\":12,"
            + "\"StoreName\":\"一号店\",\"Num\":2,\"StoreId\":3}]}}";

    @Before
    public void setUp() throws Exception {
        logIn(7);
        EntityDB.setEntityDBNUll(null);
        ReceiveAddressEntity address = new ReceiveAddressEntity();
        address.receiveAddressId = "a1";
        address.receiverName = "张三";
        address.mPhone = "13800000000";
        address.address = "北京路1号";
        // isCommon marks this row as the default address, the one the screen is expected to fill
        // in for delivery.
        address.isCommon = true;
        EntityDB.getInstance(RuntimeEnvironment.getApplication()).getDbUtils().save(address);
    }

    @After
    public void tearDown() {
        EntityDB.getInstance(RuntimeEnvironment.getApplication()).close();
        EntityDB.setEntityDBNUll(null);
    }

    private ConfirmOrderActivity open() {
        return Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("dataListJson", LINES)).setup().get();
    }

    @Test
    public void confirmedLinesArePlacedAsAnOrderThatOpensPayment() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/ConfirmationOrder", CONFIRM);
            server.answer("/Api/Ecological/GainOrder", "{\"result\":1,\"msg\":\"ok\",\"data\":{\"id\":\"t1\",\"body\":\"鸡蛋\","
                    + "\"Subject\":\"有机鸡蛋\",\"money\":24,\"ordernum\":\"N001\"}}");
            final ConfirmOrderActivity activity = open();
            assertTrue(texts(activity) + " " + server.requests, await(() -> texts(activity).contains("有机鸡蛋")));
            String confirm = server.request("POST /Api/Ecological/ConfirmationOrder");
            // The confirmation body ends with the user id and the raw lines; its key is UserId
            // here, while GainOrder uses userId.
            assertTrue(confirm, confirm.endsWith(" UserId=7&json=" + LINES));
            assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList("一号店", "张三", "13800000000", "北京路1号")));

            activity.findViewById(R.id.submit_order).performClick();
            // Waits until GainOrder has been requested and its success toast has been shown.
            assertTrue(await(() -> server.request("GainOrder") != null && "提交订单成功".equals(lastToast())));
            String order = server.request("POST /Api/Ecological/GainOrder");
            // The order body carries user, lines, points and coins used (both 0), the stored
            // address's name, mobile and address, and deliveryType 1.
            assertTrue(order, order.contains("userId=7&json=" + LINES + "&point=0&coin=0&name=张三&mobile=13800000000&address=北京路1号&deliveryType=1"));
            // Payment is started through the application, so the next started activity is read
            // from the application's shadow.
            Intent payment = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
            assertEquals("N001", payment.getStringExtra("orderNumber"));
            assertEquals("t1", payment.getStringExtra("totalId"));
            // The money extra is the GainOrder data.money of 24, passed as a double.
            assertEquals(24.0, payment.getDoubleExtra("money", 0), 0.001);
            assertEquals("有机鸡蛋", payment.getStringExtra("Subject"));
        }
    }

    @Test
    public void aRefusedOrderShowsTheServerMessageAndStaysHere() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/ConfirmationOrder", CONFIRM);
            // result 0 refuses the order and its msg becomes the toast.
            server.answer("/Api/Ecological/GainOrder", "{\"result\":0,\"msg\":\"库存不足\"}");
            final ConfirmOrderActivity activity = open();
            assertTrue(await(() -> texts(activity).contains("有机鸡蛋")));
            activity.findViewById(R.id.submit_order).performClick();
            assertTrue(await(() -> "库存不足".equals(lastToast())));
            // A refused order starts no payment screen.
            assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aRefusedConfirmationShowsTheServerMessage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // sta 0 refuses the confirmation itself and its msg becomes the toast.
            server.answer("/Api/Ecological/ConfirmationOrder", "{\"sta\":0,\"msg\":\"商品已下架\"}");
            open();
            assertTrue(await(() -> "商品已下架".equals(lastToast())));
        }
    }

    @Test
    public void pointsAndCoinsThatFitTheTotalAreBothOfferedInFull() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Gives the user 10 points and 5 coins with maxPoint 10, while totalMoney stays 24.
            server.answer("/Api/Ecological/ConfirmationOrder", CONFIRM.replace("\"userPoint\":0,\"userCoin\":0,\"maxPoint\":0",
                    "\"userPoint\":10,\"userCoin\":5,\"maxPoint\":10"));
            final ConfirmOrderActivity activity = open();
            assertTrue(await(() -> texts(activity).contains("有机鸡蛋")));
            // 10 points and 5 coins stay under the total of 24, so neither cap is cut
            assertTrue(texts(activity).toString(), texts(activity).toString().contains("最多可用:10积分，\n最多可使用5创业币"));
        }
    }
}
