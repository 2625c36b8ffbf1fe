/*
 * Drives PaymentActivity under Robolectric against a StandInServer that answers the pay-type list
 * and payment endpoints, then checks the request lines the screen sent and the dialogs it showed.
 * Each test logs in as user 7 and opens the screen with fixed order extras through open. It waits
 * for the pay-type rows, picks one by its title with choose, and reads the resulting dialog
 * through messageDialog. The offline path expects a GetPayType call and a dialog that finishes the
 * screen, while the points path expects GetPoint, then a confirmation, then PointPay only when the
 * balance covers the price.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.settle;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: PaymentActivity offers PayTypesEnum; 线下支付 sends GetPayType, 积分支付 checks GetPoint and pays with PointPay. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Two pay types with empty icons; their payType strings are the row titles that choose
     * compares against.
     */
    private static final String TYPES = "[{\"payType\":\"线下支付\",\"icon\":\"\"},{\"payType\":\"积分支付\",\"icon\":\"\"}]";

    @Before
    public void setUp() {
        // User 7 is the id that every expected request line below carries as UserId or id.
        logIn(7);
    }

    /**
     * Builds the screen for order N001 and total t1 at the given point price; the points tests
     * pass 300 so the dialogs can quote it against the served balance.
     */
    private static PaymentActivity open(int point) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("point", point).putExtra("body", "鸡蛋").putExtra("money", 24.0).putExtra("Subject", "有机鸡蛋")
                .putExtra("orderNumber", "N001").putExtra("totalId", "t1");
        // setup runs the activity through create, start and resume, so its first requests are
        // already under way when the test starts waiting.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Clicks the pay type row whose title is the text. */
    private static void choose(PaymentActivity activity, String payType) {
        ViewGroup types = (ViewGroup) activity.findViewById(R.id.types_container);
        // Scans the rows of the types container in order; a title that matches no row fails the
        // test instead of silently clicking nothing.
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            if (payType.equals(((TextView) row.findViewById(R.id.pay_type_title)).getText().toString())) {
                // The click goes to the row's pay_type_item child, not to the row view itself.
                row.findViewById(R.id.pay_type_item).performClick();
                return;
            }
        }
        throw new AssertionError("no pay type " + payType);
    }

    /** The latest shown dialog with a message (the progress dialog has none), or null. */
    private static AlertDialog messageDialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest so the most recent match wins, and
        // isShowing skips any that were already dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && shown.get(i).findViewById(android.R.id.message) != null) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static String dialogMessage() {
        // Throws NullPointerException when no message dialog is showing, so callers first await
        // messageDialog() != null.
        return ((TextView) messageDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void offlinePaymentIsRecordedForTheOrder() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PayTypesEnum", TYPES);
            server.answer("/Api/Ecological/GetPayType", "{\"sta\":1,\"msg\":\"ok\",\"point\":0}");
            final PaymentActivity activity = open(0);
            // The second type appearing means the PayTypesEnum answer has been rendered into rows.
            assertTrue(await(() -> texts(activity).contains("积分支付")));
            assertTrue(texts(activity).contains("线下支付"));
            choose(activity, "线下支付");
            assertTrue(await(() -> messageDialog() != null));
            // The request list is the failure message, so a miss prints every recorded request.
            // The trailing space ends the query, so nothing may follow payType.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetPayType?UserId=7&OrderNum=N001&payType=线下支付 "));
            assertTrue(dialogMessage(), dialogMessage().startsWith("请到您的门店去付款后"));
            // Confirming the offline notice is expected to finish the screen.
            messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(await(activity::isFinishing));
        }
    }

    @Test
    public void pointsPaymentChecksTheBalanceThenPaysAndOpensTheOrderProducts() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PayTypesEnum", TYPES);
            // A balance of 500 against the price of 300 from open sends the screen down the
            // confirmation path.
            server.answer("/Api/Ecological/GetPoint", "{\"result\":1,\"msg\":\"\",\"point\":500}");
            server.answer("/Api/Ecological/PointPay", "{\"sta\":1,\"msg\":\"兑换成功\"}");
            final PaymentActivity activity = open(300);
            assertTrue(await(() -> texts(activity).contains("积分支付")));
            choose(activity, "积分支付");
            assertTrue(await(() -> messageDialog() != null));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetPoint?id=7 "));
            // The message quotes both numbers: 500 from the GetPoint answer and 300 from the point
            // extra.
            assertEquals("您当前有500积分，兑换该商品需要300积分，确定兑换该商品？", dialogMessage());
            messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(await(activity::isFinishing));
            // PointPay is checked only after the screen has finished, and it sends the order
            // number N001 as id.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PointPay?id=N001&UserId=7 "));
            // The next started activity should be the product list for total t1, with totalId
            // carried over from the payment extras.
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProductListBySpecificOrderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("t1", next.getStringExtra("totalId"));
        }
    }

    @Test
    public void tooFewPointsAreRefusedWithoutPaying() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PayTypesEnum", TYPES);
            // 100 points cannot cover the price of 300, so the refusal message appears instead of
            // a confirmation.
            server.answer("/Api/Ecological/GetPoint", "{\"result\":1,\"msg\":\"\",\"point\":100}");
            final PaymentActivity activity = open(300);
            assertTrue(await(() -> texts(activity).contains("积分支付")));
            choose(activity, "积分支付");
            assertTrue(await(() -> messageDialog() != null));
            assertEquals("您当前的积分不足以兑换当前商品，当前商品需要300积分进行兑换", dialogMessage());
            messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // settle lets pending work run before the test asserts that no PointPay request was
            // ever recorded.
            settle(1000);
            assertTrue(server.request("PointPay") == null);
        }
    }

    @Test
    public void withoutPayTypesTheScreenSaysPaymentIsUnsupported() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // PayTypesEnum has no canned answer in this test.
            final PaymentActivity activity = open(0);
            final TextView tip = (TextView) activity.findViewById(R.id.tip);
            // contentEquals compares the CharSequence from getText without converting it to a
            // String first.
            assertTrue(await(() -> "暂未支持支付".contentEquals(tip.getText())));
            assertEquals(View.VISIBLE, tip.getVisibility());
        }
    }
}
