/*
 * Runs against the back end that AppStart.launch starts, not fixed answers, so the expected names,
 * counts and addresses come from that back end's data. The static shell, text and opened helpers
 * build the fragment shell for a menu id, read a TextView, and build whichever activity was
 * started last. One test opens the news of the first category and fetches the article page that
 * the detail loads. The other opens the shop and service lists for a fixed position and opens one
 * entry of each.
 */
package com.galdarix.staff.client.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.galdarix.staff.client.ui.KnowLedgeDetailActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.selrato.corp.capp.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talleren.baselibrary.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the back end as the start runs it: the news of a category, the
 * shops and the livelihood services list by page, and one of each opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesAndNewsOnBackEndTest {

    /**
     * The second test sets the position through a static call, so it is cleared after every test.
     */
    @After
    public void tearDown() {
        LocationClient.clearMockLocation();
    }

    /**
     * The unchecked cast means a wrong fragment type throws ClassCastException at the caller's
     * assignment, not here.
     */
    static <T> T shell(int menuId) {
        Application app = RuntimeEnvironment.getApplication();
        MultiSeparateFragmentShellActivity shell = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", menuId)).setup().get();
        @SuppressWarnings("unchecked")
        T fragment = (T) shell.getSupportFragmentManager().getFragments().get(0);
        return fragment;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Throws NullPointerException if nothing was started, and fails if the last started activity
     * is of another class.
     */
    static <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void theNewestArticlesOfACategoryListFirstAndOneOpensAsItsPage() throws Exception {
        AppStart.launch();
        KnowLedgeFragment news = shell(4000);
        TabLayout tabs = (TabLayout) news.getView().findViewById(R.id.tab_text);
        // The back end provides two categories; the one sorted first must be tab 0.
        until("the categories", () -> tabs.getTabCount() == 2);
        assertEquals("健康资讯", tabs.getTabAt(0).getText().toString());
        View root = news.getActivity().getWindow().getDecorView();
        // Same exact-size layout as the other tests, so the first tab's page gets its ListView.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        PartKnowLedgeFragment first = news.fragmentsForChildren.get(0);
        // Three articles, newest first, so position 0 is the latest.
        until("the articles", () -> first.getView() != null && ((ListView) first.getView()).getCount() == 3);
        ListView list = (ListView) first.getView();
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("浦东体验店健康讲座报名开始", ((TextView) newest.findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(newest, 0, 0);
        KnowLedgeDetailActivity detail = opened(KnowLedgeDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webview_content)).getLastLoadedUrl();
        // Fetches the page the WebView was given. The \A delimiter makes Scanner return the whole
        // body as one token, whose title must match the clicked article.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("<title>浦东体验店健康讲座报名开始</title>"));
        }
    }

    @Test
    public void theShopsAndTheServicesOfTheCityListAndOneOfEachOpens() throws Exception {
        AppStart.launch();
        // Set before the shell opens, so both lists are requested with this position.
        LocationClient.setMockLocation(31.2304, 121.4737);
        ExperienceShopFragment shops = shell(2000);
        // menuId 2000 hosts the experience shops, which list two shops.
        until("the shops", () -> shops.shops.getVisibility() == View.VISIBLE && shops.experienceShopAdapter.getCount() == 2);
        View shop = shops.experienceShopAdapter.getView(0, null, shops.shops);
        assertEquals("浦东体验店", ((TextView) shop.findViewById(R.id.shopName)).getText().toString());
        shops.shops.performItemClick(shop, 0, 0);
        Activity shopDetail = opened(com.galdarix.staff.client.ui.ExperienceShopDetailActivity.class);
        until("the shop", () -> "上海市浦东新区世纪大道100号".equals(text(shopDetail, R.id.shop_address)));
        // The shop detail uses the shop name as its activity title.
        assertEquals("浦东体验店", shopDetail.getTitle().toString());

        // A second shell in the same test; opened then picks up the service detail, because the
        // shop detail intent was already consumed.
        NearbyServiceFragment services = shell(5000);
        until("the services", () -> services.shops.getVisibility() == View.VISIBLE && services.nearbyServiceAdapter.getCount() == 2);
        // Position 1 checks the second of the two services, not only the first.
        View service = services.nearbyServiceAdapter.getView(1, null, services.shops);
        assertEquals("社区助老服务站", ((TextView) service.findViewById(R.id.shopName)).getText().toString());
        services.shops.performItemClick(service, 1, 1);
        Activity serviceDetail = opened(com.galdarix.staff.client.ui.LocalNearbyServiceDetailActivity.class);
        until("the service", () -> "上海市徐汇区天钥桥路300号".equals(text(serviceDetail, R.id.shop_address)));
        assertEquals("负责人: 13900002002", text(serviceDetail, R.id.shop_manager_tel));
    }
}
