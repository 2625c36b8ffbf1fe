/*
 * Robolectric tests of the product showcase, where ProductShowingActivity is built with setup()
 * while a local server answers the goods list, goods info and banner paths with fixed JSON and
 * records every request it gets. Each test waits with until for the RecyclerView adapter to fill
 * before checking anything. It then checks the bound rows, the GoodsListSummary.DataEntity rows
 * stored through EntityDB, and the NewProductDetailActivity that a row click starts. The offline
 * test depends on those stored rows outliving the server within one test. setUp nulls the static
 * SharePreferenceUtil instance and calls invalidateFormerUserDB before every test.
 */
package com.galdarix.staff.client.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.GoodsListSummary;
import com.galdarix.staff.client.ui.NewProductDetailActivity;
import com.galdarix.staff.client.ui.ProductShowingActivity;
import com.galdarix.staff.client.views.MaterialProgressDialog;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 31: the product showcase (ProductShowingActivity hosting GoodsShowingFragment) lists
 * Api/Goods/List under the banner; a product opens NewProductDetailActivity (Api/Goods/Info).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsShowingFragmentTest {

    /**
     * Two goods with count 2. The second has an empty Img and a null Version, which the first test
     * expects to show as empty text. Img holds a JSON array encoded as a string. The adapter
     * reports three items for these two goods, and the goods sit at positions 1 and 2, so one row
     * comes ahead of them.
     */
    private static final String GOODS = "{\"result\":1,\"msg\":\"\",\"count\":2,\"data\":["
            + "{\"_id\":88,\"Name\":\"家用制氧机\",\"Money\":2980,\"Img\":\"[\\\"http://203.0.113.10:1287/upload/a.jpg\\\"]\",\"Version\":\"HZ-1\"},"
            + "{\"_id\":89,\"Name\":\"便携氧气瓶\",\"Money\":98,\"Img\":\"\",\"Version\":null}]}";
    /**
     * Answer for Api/Goods/Info. Its Name and Money are the values the detail screen must show as
     * its title and current price.
     */
    private static final String DETAIL = "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"家用制氧机\",\"Money\":2980,"
            + "\"SaleCount\":5,\"Img\":\"[\\\"http://203.0.113.10:1287/upload/a.jpg\\\"]\",\"Description\":\"\"}}";

    private Application app;

    @Before
    public void setUp() {
        // Fetched again for each test, so every helper call works on the current test's
        // application.
        app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.sharePreferenceUtil = null;
        EntityDB.getInstance(app).invalidateFormerUserDB();
    }

    /**
     * Measures and lays out the whole window at an exact 480 by 1600, then drains the main looper.
     * Without this the RecyclerView binds no view holders, and findViewHolderForAdapterPosition
     * returns null.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * does not contain it.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theProductsAreListedAndOneOpensWithItsDetail() throws Exception {
        // try-with-resources closes the server at the end of the block, even when an assertion
        // fails.
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Goods/List", GOODS);
            server.answer("/Api/Goods/Info", DETAIL);
            // The banner answer is empty, so only the goods drive the list.
            server.answer("/api/user/BannerImg", "{\"result\":1,\"data\":[]}");
            ProductShowingActivity showing = Robolectric.buildActivity(ProductShowingActivity.class,
                    new Intent(app, ProductShowingActivity.class)).setup().get();
            RecyclerView list = (RecyclerView) showing.findViewById(R.id.mian_recyclerview);
            assertNotNull("the showcase hosts the goods list", list);
            // 3 is the two goods plus the leading row.
            until("the products", () -> list.getAdapter().getItemCount() == 3);
            // Confirms that the first load asks for page 1.
            assertNotNull(server.request("GET /Api/Goods/List?Page=1"));
            assertNotNull(server.request("GET /api/user/BannerImg"));

            layout(showing);
            // Position 1 is the first product, _id 88; position 0 is the leading row.
            View first = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("家用制氧机", text(first, R.id.product_name));
            // Money 2980 is shown as plain digits, with no currency or decimals.
            assertEquals("2980", text(first, R.id.price));
            assertEquals("HZ-1", text(first, R.id.version));
            // Position 2 is the second product, whose null Version must render as an empty string.
            assertEquals("", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.version));
            // Both goods are stored once the list has loaded; the offline test reads these rows
            // back.
            List<GoodsListSummary.DataEntity> cached = EntityDB.getInstance(app).getDbUtils().findAll(GoodsListSummary.DataEntity.class);
            assertEquals(2, cached.size());

            // Robolectric only records the started intent, so the test builds the detail activity
            // itself from that intent.
            first.performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(NewProductDetailActivity.class.getName(), next.getComponent().getClassName());
            // The -1 default makes a missing productId extra fail the test instead of matching.
            assertEquals(88, next.getIntExtra("productId", -1));
            NewProductDetailActivity detail = Robolectric.buildActivity(NewProductDetailActivity.class, next).setup().get();
            until("the detail", () -> "家用制氧机".equals(text(detail.getWindow().getDecorView(), R.id.title)));
            // The detail asks for the goods info by the id it received, here Id=88.
            assertNotNull(server.request("GET /Api/Goods/Info?Id=88"));
            assertEquals("2980", text(detail.getWindow().getDecorView(), R.id.sell_price_now));
        }
    }

    @Test
    public void offlineTheProductsOfTheLastVisitAreShown() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Goods/List", GOODS);
            ProductShowingActivity first = Robolectric.buildActivity(ProductShowingActivity.class,
                    new Intent(app, ProductShowingActivity.class)).setup().get();
            RecyclerView list = (RecyclerView) first.findViewById(R.id.mian_recyclerview);
            until("the products", () -> list.getAdapter().getItemCount() == 3);
            // findAll may throw while the store is not ready, so an exception counts as not yet.
            until("the cache", () -> {
                try {
                    return EntityDB.getInstance(app).getDbUtils().findAll(GoodsListSummary.DataEntity.class).size() == 2;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        // Built outside the try block, so the server is closed and every request fails.
        ProductShowingActivity again = Robolectric.buildActivity(ProductShowingActivity.class,
                new Intent(app, ProductShowingActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.mian_recyclerview);
        // Checked without waiting, so the stored goods are already in the adapter when setup()
        // returns.
        assertEquals(3, list.getAdapter().getItemCount());
        until("the failure", () -> ShadowToast.shownToastCount() > 0);
        // The failed request, signalled by the toast, must not clear the cached rows.
        assertEquals(3, list.getAdapter().getItemCount());
        layout(again);
        assertEquals("便携氧气瓶", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.product_name));
    }

    @Test
    public void aFailedFirstPageClosesTheProgressDialog() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/BannerImg", "{\"result\":1,\"data\":[]}");
            Robolectric.buildActivity(ProductShowingActivity.class, new Intent(app, ProductShowingActivity.class)).setup();
            until("the failure", () -> ShadowToast.shownToastCount() > 0);
            // Assumes the last dialog shown was the progress dialog; any other dialog would throw
            // ClassCastException here.
            MaterialProgressDialog progress = (MaterialProgressDialog) ShadowDialog.getLatestDialog();
            assertFalse(progress.isShowing());
        }
    }
}
