/*
 * Tests the shop detail screen against a local server answering GetStoreInfo, and PostEggsAll for
 * its goods, with a fixed mock location for the device. Each test opens the screen as the shop
 * list does, with an ExperienceShopItem extra and a zero own position, then waits with until for
 * the fetched detail or the failure to reach the views. The cases are the shown detail with
 * dialling, the map marker and navigation from the mock location, unreadable and reloaded goods,
 * retry after an unreachable server, the earlier detail shown offline, an error answer, and a shop
 * without coordinates.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.galdarix.staff.client.ShopTesting;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 28, the shop: its detail (api/User/GetStoreInfo), its place on the map, dialling and navigating there. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceShopDetailActivityTest {

    /**
     * Point holds longitude first, then latitude: 120.39 is checked as longitude and 36.18 as
     * latitude below.
     */
    private static final String DETAIL = "{\"result\":1,\"msg\":\"\",\"data\":{\"_id\":\"12\",\"Name\":\"海滨体验店\","
            + "\"Mobile\":\"0532-1234567\",\"Contact\":\"王经理\",\"ContactMobile\":\"4008001234\","
            + "\"ContactAddress\":\"香港中路 8 号\",\"Point\":\"120.39,36.18\",\"ProFile\":\"\",\"Img\":\"\",\"Url\":\"\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the preference singleton so each test starts without one left by another test.
        SharePreferenceUtil.sharePreferenceUtil = null;
        // Latitude comes first here; navigation later expects myLatitude 36.1845 from this mock,
        // not the zero extras.
        LocationClient.setMockLocation(36.1845, 120.39);
    }

    @After
    public void tearDown() {
        // Clears the mock location so it does not carry into other tests.
        LocationClient.clearMockLocation();
    }

    /** Opened as the shop list opens it: the list's item and my position. */
    private ExperienceShopDetailActivity openFromList() {
        ExperienceShopItem listed = new ExperienceShopItem();
        listed._id = "12";
        listed.Name = "海滨体验店";
        listed.Point = "120.39,36.18";
        // Own position is passed as 0, 0, as the list does before it knows it.
        Intent intent = new Intent(app, ExperienceShopDetailActivity.class)
                .putExtra("myLongitude", 0d).putExtra("myLatitude", 0d).putExtra("shopItem", listed);
        return Robolectric.buildActivity(ExperienceShopDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailShowsTheShopAndNavigationLeadsFromMyPositionToIt() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/GetStoreInfo", DETAIL);
            ExperienceShopDetailActivity shop = openFromList();
            until("the detail", () -> "香港中路 8 号".contentEquals(shop.shopAddress.getText()));
            // The detail is fetched by the listed item's _id, 12.
            assertEquals("GET /api/User/GetStoreInfo?id=12 ", server.request("GetStoreInfo"));
            assertEquals("海滨体验店", shop.getTitle().toString());
            assertEquals("联系人电话: 0532-1234567", shop.shopTel.getText().toString());
            // progressFace is hidden once the detail is shown.
            assertEquals(View.GONE, shop.progressFace.getVisibility());

            shop.shopTel.performClick();
            Intent dial = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel://0532-1234567", dial.getDataString());

            // The floating button starts the single-marker map screen, which is built here from
            // the intent it started.
            shop.fab.performClick();
            SingleMarkerOnMapActivity location = Robolectric.buildActivity(SingleMarkerOnMapActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            MapView map = (MapView) location.findViewById(com.galdarix.staff.client.R.id.mapView);
            // The first overlay on the map is the shop's marker, placed at Point's latitude and
            // longitude.
            MarkerOptions marker = (MarkerOptions) map.getMap().getOverlays().get(0);
            assertEquals(36.18, marker.getPosition().latitude, 1e-9);
            assertEquals(120.39, marker.getPosition().longitude, 1e-9);

            // The navigate action only becomes visible once the screen knows its own position from
            // the mock location.
            until("my position", () -> shop.actionNavigate.getVisibility() == View.VISIBLE);
            shop.actionNavigate.performClick();
            Intent navigate = shadowOf(app).getNextStartedActivity();
            assertEquals(NavigatorActivity.class.getName(), navigate.getComponent().getClassName());
            assertEquals(120.39, navigate.getDoubleExtra("longitude", 0), 1e-9);
            assertEquals(36.18, navigate.getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(36.1845, navigate.getDoubleExtra("myLatitude", 0), 1e-9);
            assertTrue(navigate.getBooleanExtra("realNavi", false));

            NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class, navigate).setup().get();
            // Waits for the navigation view to exist; the route ends at the shop and starts at the
            // mock location.
            until("the route", () -> navigator.findViewById(org.talleren.baselibrary.R.id.navi_view) != null);
            assertEquals(36.18, navigator.mEndLatlng.getLatitude(), 1e-9);
            assertEquals(120.39, navigator.mEndLatlng.getLongitude(), 1e-9);
            assertEquals(36.1845, navigator.mStartLatlng.getLatitude(), 1e-9);
        }
    }

    @Test
    public void goodsThatCannotBeReadAreSaidToBeUnavailable() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/GetStoreInfo", DETAIL);
            // An answer that is not JSON makes the goods section show its maintenance text instead
            // of goods.
            server.answer("/Api/Ecological/PostEggsAll", "not json");
            ExperienceShopDetailActivity shop = openFromList();
            until("the goods' failure", () -> ShopTesting.texts(shop).contains("搜索服务正在维护中"));
        }
    }

    @Test
    public void goodsShownAgainAfterTheIntroductionAreListedOnce() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/GetStoreInfo", DETAIL);
            server.answer("/Api/Ecological/PostEggsAll", "{\"data\":[{\"id\":\"g1\",\"Name\":\"有机鸡蛋\",\"Money\":\"12.5\"}]}");
            ExperienceShopDetailActivity shop = openFromList();
            until("the goods", () -> ShopTesting.texts(shop).contains("有机鸡蛋"));
            // Switching to the second tab and back loads the goods again, giving a second
            // PostEggsAll request.
            shop.tab_content.getTabAt(1).select();
            shop.tab_content.getTabAt(0).select();
            until("the goods again", () -> server.requests.stream().filter(r -> r.contains("PostEggsAll")).count() == 2);
            // The pause and the looper drain let the second answer be shown before counting; the
            // name must appear once, so a reload replaces the goods instead of adding to them.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShopTesting.texts(shop).stream().filter("有机鸡蛋"::equals).count());
        }
    }

    @Test
    public void whenTheServerCannotBeReachedTappingTheScreenLoadsAgain() throws Exception {
        // With no server open the first load fails and the loading label shows the network hint.
        ExperienceShopDetailActivity shop = openFromList();
        until("the failure", () -> shop.loadingLabel.getText().toString().startsWith("请检查网络设置"));
        assertEquals(View.VISIBLE, shop.progressFace.getVisibility());
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/GetStoreInfo", DETAIL);
            // Tapping the progress face retries, and the reload label is shown at once, before any
            // answer.
            shop.progressFace.performClick();
            assertEquals("正在重新加载...", shop.loadingLabel.getText().toString());
            until("the detail", () -> "香港中路 8 号".contentEquals(shop.shopAddress.getText()));
            assertEquals(View.GONE, shop.progressFace.getVisibility());
        }
    }

    @Test
    public void offlineTheLastDetailSeenIsShown() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/GetStoreInfo", DETAIL);
            ExperienceShopDetailActivity first = openFromList();
            until("the detail", () -> "香港中路 8 号".contentEquals(first.shopAddress.getText()));
        }
        // Opened after the server has closed, the screen shows at once, with no wait, the detail
        // the first screen loaded.
        ExperienceShopDetailActivity shop = openFromList();
        assertEquals("香港中路 8 号", shop.shopAddress.getText().toString());
        assertEquals("联系人电话: 0532-1234567", shop.shopTel.getText().toString());
    }

    @Test
    public void anErrorAnswerShowsTheServersMessage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/GetStoreInfo", "{\"result\":0,\"msg\":\"门店不存在\",\"data\":null}");
            ExperienceShopDetailActivity shop = openFromList();
            // An error answer puts its msg into the loading label, hides the wheel and keeps the
            // progress face shown.
            until("the message", () -> "门店不存在".contentEquals(shop.loadingLabel.getText()));
            assertEquals(View.GONE, shop.progressWheel.getVisibility());
            assertEquals(View.VISIBLE, shop.progressFace.getVisibility());
        }
    }

    @Test
    public void aShopWithoutCoordinatesOffersNoMapOrNavigation() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Removing Point's value leaves the shop with an empty Point.
            server.answer("/api/User/GetStoreInfo", DETAIL.replace("120.39,36.18", ""));
            ExperienceShopDetailActivity shop = openFromList();
            until("the detail", () -> "香港中路 8 号".contentEquals(shop.shopAddress.getText()));
            // Runs queued main-thread work so the visibility updates have been applied before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, shop.fab.getVisibility());
            assertEquals(View.GONE, shop.actionNavigate.getVisibility());
            assertEquals(View.GONE, shop.letsgo.getVisibility());
        }
    }
}
