/*
 * Checks the shopping cart screen against a StandInServer primed with one cart line for user 7.
 * The tests cover the listing and its request, the total of checked lines and the goods JSON
 * handed to ConfirmOrderActivity, a local refusal when nothing is checked, and a server refusal
 * shown as a toast. Each test opens its own server in try-with-resources, so it is closed when the
 * test ends.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrato.corp.capp.StandInServer;
import com.yao.order.R;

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

/** Job 21: the cart lists PostShopCartList, totals the checked lines and settles into ConfirmOrderActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    /**
     * A single cart line of 2 units with Money 25. Its eggid g1 is the goods id that settling
     * sends.
     */
    private static final String CART = "{\"sta\":1,\"data\":[{\"id\":\"c1\",\"storeid\":3,\"storename\":\"一号店\",\"Name\":\"有机鸡蛋\","
            + "\"Img\":\"[]\",\"Num\":2,\"Money\":25,\"eggid\":\"g1\",\"CreateTime\":\"2024-01-01\"}]}";

    @Before
    public void setUp() {
        // The logged-in uid 7 is what the cart request carries.
        logIn(7);
    }

    @Test
    public void checkedCartLinesAreTotalledAndSettledIntoOrderConfirmation() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The answer is set before the activity is built, because building it starts the cart
            // load.
            server.answer("/Api/Ecological/PostShopCartList", CART);
            final ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
            assertTrue(await(() -> texts(activity).contains("有机鸡蛋")));
            // The server's recorded request lines are matched by prefix; the list of them is the
            // failure text.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PostShopCartList?uid=7 "));
            // the unit price is Money / Num
            assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList("一号店", "¥12", "x2")));

            ((CheckBox) activity.findViewById(R.id.checkbox_all)).setChecked(true);
            // The test expects 25 / 2 = 12.5 to be shown as ¥12. Checking all lines gives the
            // stated total 12 × 2 = ¥24.
            assertEquals("¥24", ((TextView) activity.findViewById(R.id.total_price_stated_label)).getText().toString());

            activity.findViewById(R.id.settle_accounts).performClick();
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
            // The checked lines go to the confirmation as JSON, with the goods id taken from eggid
            // and the count as a string.
            assertEquals("[{\"GoodsId\":\"g1\",\"Num\":\"2\"}]", next.getStringExtra("dataListJson"));
        }
    }

    @Test
    public void settlingWithNothingCheckedIsRefused() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PostShopCartList", CART);
            final ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
            assertTrue(await(() -> texts(activity).contains("有机鸡蛋")));
            activity.findViewById(R.id.settle_accounts).performClick();
            // With no line checked, settling only toasts a request to choose goods.
            assertEquals("请选择商品", lastToast());
            // No activity start was queued.
            assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aRefusedCartShowsTheServerMessage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PostShopCartList", "{\"sta\":0,\"msg\":\"用户未登录\"}");
            Robolectric.buildActivity(ShoppingCartActivity.class).setup();
            // A cart answer with sta 0 puts its msg in a toast.
            assertTrue(await(() -> "用户未登录".equals(lastToast())));
        }
    }
}
