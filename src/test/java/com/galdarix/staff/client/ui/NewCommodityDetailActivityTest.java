/*
 * Exercises the commodity detail screen, which loads one product from PostEggs by its productid
 * extra and then offers a favourite menu item, a buy button and an add-to-cart dialog. Each test
 * logs in as user 7, starts the screen against a local server with the chosen replies, and waits
 * until the description text appears before acting. The cases cover toggling the favourite on the
 * server, refusing to buy when MinBuy is 0, a cart line the server rejects, a missing product, and
 * paging through four images.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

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
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: /product/detail (productid) shows PostEggs and the favourite menu sends PostGoodsCollection. */
@RunWith(RobolectricTestRunner.class)
public class NewCommodityDetailActivityTest {

    /**
     * Base reply with sta 1, MinBuy 1, no images and IsCollection false; the other tests derive
     * their variants with replace, so those exact substrings must stay in it.
     */
    private static final String DETAIL = "{\"sta\":1,\"data\":{\"id\":\"g1\",\"Name\":\"有机鸡蛋\",\"Money\":12.5,"
            + "\"Description\":\"散养土鸡蛋\",\"Img\":\"[]\",\"MinBuy\":1,\"IsCollection\":false,\"TypeName\":\"一号店\"}}";

    @Before
    public void setUp() {
        logIn(7);
    }

    @Test
    public void detailIsShownAndFavouriteIsToggledOnTheServer() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PostEggs", DETAIL);
            server.answer("/Api/Ecological/PostGoodsCollection", "{\"result\":1,\"msg\":\"ok\"}");
            final NewCommodityDetailActivity activity = Robolectric.buildActivity(NewCommodityDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewCommodityDetailActivity.class).putExtra("productid", "g1"))
                    .setup().get();
            assertTrue(await(() -> texts(activity).contains("散养土鸡蛋")));
            assertTrue(texts(activity).toString(), texts(activity).contains("有机鸡蛋"));
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PostEggs?uid=7&id=g1 "));

            // The menu is built by hand on a MenuBuilder; item 0 is the favourite action, titled
            // for adding because IsCollection is false.
            MenuBuilder menu = new MenuBuilder(activity);
            activity.onCreateOptionsMenu(menu);
            final MenuItem follow = menu.getItem(0);
            assertEquals("收藏", follow.getTitle().toString());
            // Triggering the item sends the collection request with uid and goodsid, and after the
            // success toast the same item's title flips to the remove text.
            menu.performItemAction(follow, 0);
            assertTrue(await(() -> "收藏成功".equals(lastToast())));
            assertNotNull(server.request("GET /Api/Ecological/PostGoodsCollection?uid=7&goodsid=g1 "));
            assertEquals("取消收藏", follow.getTitle().toString());
        }
    }

    @Test
    public void aCommodityWithoutMinimumPurchaseCannotBeBought() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // MinBuy 0 marks the product as not buyable online.
            server.answer("/Api/Ecological/PostEggs", DETAIL.replace("\"MinBuy\":1", "\"MinBuy\":0"));
            final NewCommodityDetailActivity activity = Robolectric.buildActivity(NewCommodityDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewCommodityDetailActivity.class).putExtra("productid", "g1"))
                    .setup().get();
            assertTrue(await(() -> texts(activity).contains("散养土鸡蛋")));
            // The click must show the not-available text on screen, start no activity and send no
            // cart request.
            activity.findViewById(R.id.to_buy).performClick();
            assertTrue(await(() -> texts(activity).contains("该商品暂不支持在线购买")));
            assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertNull(server.request("GainShopCart"));
        }
    }

    @Test
    public void aCartLineThatTheServerRefusesKeepsTheUserOnTheDetail() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PostEggs", DETAIL);
            server.answer("/Api/Ecological/GainShopCart", "{\"sta\":0,\"msg\":\"库存不足\"}");
            final NewCommodityDetailActivity activity = Robolectric.buildActivity(NewCommodityDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewCommodityDetailActivity.class).putExtra("productid", "g1"))
                    .setup().get();
            assertTrue(await(() -> texts(activity).contains("散养土鸡蛋")));
            activity.findViewById(R.id.add_shopping_cart).performClick();
            // Adding to the cart opens a dialog, and its confirm button is what sends
            // GainShopCart.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            // The server's sta 0 reply must surface its msg as the toast, and no activity may
            // start.
            assertTrue(await(() -> server.request("GainShopCart") != null && "库存不足".equals(lastToast())));
            assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void anUnknownCommodityClosesTheScreen() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The intent carries commodityId instead of productid and the server has no answer, so
            // the screen must show the missing-product toast and finish.
            final NewCommodityDetailActivity activity = Robolectric.buildActivity(NewCommodityDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewCommodityDetailActivity.class).putExtra("commodityId", "zz"))
                    .setup().get();
            assertTrue(await(activity::isFinishing));
            assertEquals("没有该商品", lastToast());
        }
    }

    @Test
    public void swipingThroughFourImagesKeepsTheDetailOpen() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Img is a JSON array encoded as a string inside the JSON, hence the double escaping;
            // here it lists four image addresses.
            server.answer("/Api/Ecological/PostEggs", DETAIL.replace("\"Img\":\"[]\"",
                    "\"Img\":\"[\\\"http://203.0.113.10:1287/upload/a.jpg\\\",\\\"http://203.0.113.10:1287/upload/b.jpg\\\","
                    + "\\\"http://203.0.113.10:1287/upload/c.jpg\\\",\\\"http://203.0.113.10:1287/upload/d.jpg\\\"]\""));
            final NewCommodityDetailActivity activity = Robolectric.buildActivity(NewCommodityDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewCommodityDetailActivity.class).putExtra("productid", "g1"))
                    .setup().get();
            assertTrue(await(() -> texts(activity).contains("散养土鸡蛋")));
            ViewPager pager = activity.findViewById(R.id.viewpager);
            assertEquals(4, pager.getAdapter().getCount());
            // Moves to pages 1 to 3 without animation and walks the view texts after each move;
            // the screen must stay open and end on the last index, 3.
            for (int i = 1; i < 4; i++) {
                pager.setCurrentItem(i, false);
                texts(activity);
            }
            assertEquals(3, pager.getCurrentItem());
            assertFalse(activity.isFinishing());
        }
    }
}
