/*
 * Checks the order list, order detail and order history screens against a local server that
 * answers the Ecological order paths with fixed JSON. Every test first logs in as user 7. Expected
 * requests are given as full GET lines, so the uid, paging and state parameters are checked as
 * well as the path. Screens load asynchronously, so each test waits with await until an expected
 * text appears before it inspects the views, the recorded requests or the next started activity.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;

import com.galdarix.staff.client.entity.po.OrderDetail;
import com.selrato.corp.capp.StandInServer;
import com.yao.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: my orders (GetOrderList per tab), the order detail (GetOrderDetailsPage) and its history (GetOrderNotice). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    /**
     * One unpaid order with a single goods line of 2 items at 12 each, matching Money 24; that
     * count of 2 is what the list shows as its item total.
     */
    private static final String ORDERS = "{\"result\":1,\"msg\":\"\",\"data\":[{\"_ID\":\"t1\",\"OrderNum\":\"N001\",\"Money\":24,"
            + "\"PayState\":\"未付款\",\"Subject\":\"有机鸡蛋\",\"body\":\"鸡蛋\",\"DeliveryType\":\"邮寄\","
            + "\"GoodsList\":[{\"_ID\":\"g1\",\"Name\":\"有机鸡蛋\",\"Img\":\"[]\",\"Money\":12,\"Num\":2}]}]}";

    @Before
    public void setUp() {
        // Logs in as user 7 before every test; that id is the uid in every expected request line.
        logIn(7);
    }

    @Test
    public void eachTabAsksForItsStateAndListsTheOrders() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetOrderList", ORDERS);
            final MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
            assertTrue(await(() -> texts(activity).contains("N001")));
            // The list shows the tab labels for all, unpaid and paid, together with the order's
            // item total and subject.
            assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("全部", "待付款", "已付款", "共计: 2件", "有机鸡蛋")));
            // Each of the three tabs loads its first page on its own, with state -1, 0 and 1; the
            // trailing space is the one that follows the target in an HTTP request line, so the
            // whole query is compared.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetOrderList?uid=7&page=1&state=-1 "));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetOrderList?uid=7&page=1&state=0 "));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetOrderList?uid=7&page=1&state=1 "));
        }
    }

    @Test
    public void noOrdersAndServerErrorsAreShownInTheListFooter() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // A reply with result 0 and no data must lead to the empty-list footer, not to an
            // error.
            server.answer("/Api/Ecological/GetOrderList", "{\"result\":0,\"msg\":\"\"}");
            final MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
            assertTrue(await(() -> texts(activity).contains("没有数据")));
        }
        // A second server with no answer registered covers the server-error footer text.
        try (StandInServer server = new StandInServer()) {
            final MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
            assertTrue(await(() -> texts(activity).contains("服务器错误，稍后点击重试")));
        }
    }

    @Test
    public void orderDetailShowsTheLoadedOrderAndPaysTheOrderPassedIn() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetOrderDetailsPage", "{\"result\":1,\"msg\":\"\",\"data\":{\"totalOrder\":{\"_ID\":\"t1\","
                    + "\"Money\":24,\"PayState\":\"未付款\",\"Point\":3,\"Coin\":1},\"orderDetailsList\":[{\"id\":\"d1\",\"Name\":\"有机鸡蛋\","
                    + "\"Num\":2,\"Money\":12,\"ordermsg\":{\"_ID\":\"o1\",\"StoreId\":3}}]}}");
            // The order handed in by the intent supplies the number and id; the loaded page
            // supplies the state, the money and the point and coin deductions, 3 and 1, which
            // appear as minus amounts.
            OrderDetail order = new OrderDetail();
            order.id = "t1";
            order.OrderNum = "N001";
            order.Money = 24.0;
            order.subject = "有机鸡蛋";
            order.body = "鸡蛋";
            final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order)).setup().get();
            assertTrue(await(() -> texts(activity).contains("共计: 2件")));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetOrderDetailsPage?uid=7&totalOrderId=t1 "));
            assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("N001", "未付款", "24元", "-￥3元", "-￥1元")));

            // Paying must start PaymentActivity with the number and total id taken from the order
            // passed in, not from the loaded page.
            activity.findViewById(R.id.to_pay).performClick();
            Intent payment = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
            assertEquals("N001", payment.getStringExtra("orderNumber"));
            assertEquals("t1", payment.getStringExtra("totalId"));
        }
    }

    @Test
    public void operationRecordsShowTheOrderHistory() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetOrderNotice", "{\"ordernum\":\"N001\",\"pomlist\":[],\"totalnotice\":[{\"CreateTime\":"
                    + "\"2024/01/01 10:00:00\",\"Operator\":\"张三\",\"TotalId\":\"t1\",\"TotalLogState\":\"已下单\"}]}");
            // Only create() runs here, which leaves the lifecycle paused so the menu can be built
            // before start and resume.
            ActivityController<OperationRecordsActivity> controller = Robolectric.buildActivity(OperationRecordsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OperationRecordsActivity.class).putExtra("totalId", "t1")).create();
            final OperationRecordsActivity activity = controller.get();
            // on a device the options menu exists (first frame) long before the answer arrives
            activity.onCreateOptionsMenu(new MenuBuilder(activity));
            // The rest of the lifecycle then runs and the history request is sent.
            controller.start().postCreate(null).resume().visible();
            // Each history entry shows its state followed by the operator in parentheses, and the
            // action bar title comes from the reply's order number.
            assertTrue(await(() -> texts(activity).contains("已下单  (张三)")));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetOrderNotice?id=t1 "));
            assertEquals("订单号:N001", activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void operationRecordsWithoutEntriesSaySo() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // An empty notice list must show the empty-records message and no entry.
            server.answer("/Api/Ecological/GetOrderNotice", "{\"ordernum\":\"N001\",\"totalnotice\":[]}");
            final OperationRecordsActivity activity = Robolectric.buildActivity(OperationRecordsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OperationRecordsActivity.class).putExtra("totalId", "t1")).setup().get();
            assertTrue(await(() -> texts(activity).contains("暂无订单操作记录")));
            assertFalse(texts(activity).contains("已下单"));
        }
    }
}
