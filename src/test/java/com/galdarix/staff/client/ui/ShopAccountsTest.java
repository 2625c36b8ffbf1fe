/*
 * Checks the points, voucher and customer-service screens for user 7 against a StandInServer. Each
 * test answers the endpoints a screen calls and builds that screen under Robolectric. It waits
 * until the served text appears through texts, then checks the exact request line that was sent.
 * Vouchers live in MultiSeparateFragmentShellActivity and are chosen by a menu id extra. Customer
 * service is reached either by an ARouter route carrying a shop id or directly, in which case the
 * Index endpoint is called with an empty store id.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.R;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-27: shopping points (GetPoint, GetPointBill), vouchers (GetCardVoucherList) and customer service outlets. */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountsTest {

    @Before
    public void setUp() {
        logIn(7);
    }

    @Test
    public void shoppingPointsShowTheBalanceAndTheBill() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetPoint", "{\"result\":1,\"msg\":\"\",\"point\":520}");
            server.answer("/Api/Ecological/GetPointBill", "{\"result\":1,\"msg\":\"\",\"data\":[{\"_id\":\"b1\",\"UserId\":7,\"StoreId\":3,"
                    + "\"Number\":20,\"Type\":1,\"Msg\":\"购物赠送积分\",\"CreateTime\":\"2024/01/01 10:00:00\"}]}");
            final ShoppingPointsActivity activity = Robolectric.buildActivity(ShoppingPointsActivity.class).setup().get();
            // Both the balance 520 and the bill's Msg are awaited, because they come from two
            // separate requests.
            assertTrue(await(() -> texts(activity).contains("520") && texts(activity).toString().contains("购物赠送积分")));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetPoint?id=7 "));
            // The bill request asks for page 1 with sid 0 alongside the user id.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetPointBill?uid=7&sid=0&page=1 "));
        }
    }

    @Test
    public void anEmptyPointsBillSaysNothingWasRedeemed() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Only GetPointBill is answered here; its empty data array brings up the 您尚未使用积分兑换
            // text.
            server.answer("/Api/Ecological/GetPointBill", "{\"result\":1,\"msg\":\"\",\"data\":[]}");
            final ShoppingPointsActivity activity = Robolectric.buildActivity(ShoppingPointsActivity.class).setup().get();
            assertTrue(await(() -> texts(activity).contains("您尚未使用积分兑换")));
        }
    }

    /**
     * The my_vocher_card menu id picks what the shell activity shows, here the voucher list.
     */
    private static Intent vouchers() {
        return new Intent(RuntimeEnvironment.getApplication(), MultiSeparateFragmentShellActivity.class)
                .putExtra(MultiSeparateFragmentShellActivity.MENU_ID, R.id.my_vocher_card);
    }

    @Test
    public void myVouchersAreListed() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetCardVoucherList", "{\"result\":1,\"msg\":\"\",\"data\":[{\"Subject\":\"十元抵扣券\","
                    + "\"CreateTime\":\"2024/01/01\",\"Usage\":\"可使用\",\"Number\":\"C0001\",\"UserName\":\"张三\"}]}");
            final MultiSeparateFragmentShellActivity activity =
                    Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, vouchers()).setup().get();
            assertTrue(await(() -> texts(activity).toString().contains("十元抵扣券")));
            // Vouchers are requested by user id, starting at page 1.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetCardVoucherList?id=7&page=1 "));
        }
    }

    @Test
    public void voucherListShowsEmptinessAndServerRefusal() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetCardVoucherList", "{\"result\":1,\"msg\":\"\",\"data\":[]}");
            final MultiSeparateFragmentShellActivity activity =
                    Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, vouchers()).setup().get();
            assertTrue(await(() -> texts(activity).contains("暂无卡券")));
        }
        // A second server in its own try block gives the refusal case fresh answers and a fresh
        // request log.
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetCardVoucherList", "{\"result\":0,\"msg\":\"账号异常\"}");
            final MultiSeparateFragmentShellActivity activity =
                    Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, vouchers()).setup().get();
            // With result 0, the server's msg text is what the screen shows.
            assertTrue(await(() -> texts(activity).contains("账号异常")));
        }
    }

    @Test
    public void customerServiceOfAShopIsOpenedByRouteAndListed() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/GetCustomerServiceByStoreId", "{\"result\":1,\"msg\":\"\",\"data\":[{\"StaffId\":11,"
                    + "\"Name\":\"李客服\",\"Img\":\"\",\"Mobile\":\"13900000000\",\"StoreName\":\"一号店\",\"Sort\":1}]}");
            // ARouter resolves /customer/service with shopid 3 and starts the activity from the
            // application context.
            ARouter.getInstance().build("/customer/service").withInt("shopid", 3).navigation(RuntimeEnvironment.getApplication());
            // Idling runs anything the navigation posted to the main looper before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ActivityCustomerServiceActivity.class.getName(), routed.getComponent().getClassName());
            // The routed intent builds the screen, so shopid 3 reaches the request as storeid.
            final ActivityCustomerServiceActivity shown = Robolectric.buildActivity(ActivityCustomerServiceActivity.class, routed).setup().get();
            // Each entry shows the name, two spaces and then the store name in parentheses.
            assertTrue(await(() -> texts(shown).contains("李客服  (一号店)")));
            assertTrue(texts(shown).toString(), texts(shown).contains("13900000000"));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetCustomerServiceByStoreId?userid=7&storeid=3 "));
        }
    }

    @Test
    public void noCustomerServiceIsToldToTheUser() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Without a shop id the screen calls the Index variant, and result 0 leads to the 暂无客服
            // toast.
            server.answer("/Api/Ecological/GetCustomerServiceByStoreIdIndex", "{\"result\":0,\"msg\":\"\"}");
            Robolectric.buildActivity(ActivityCustomerServiceActivity.class).setup();
            assertTrue(await(() -> "暂无客服".equals(lastToast())));
            // The match ends at storeid=, which is sent empty when no shop id is given.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/GetCustomerServiceByStoreIdIndex?userid=7&storeid="));
        }
    }
}
