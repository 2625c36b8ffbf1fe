/*
 * Tests of the nearby livelihood services screen, which the shell hosts for menuId 5000. setUp
 * fixes the device position, and tearDown clears it after each test. The fragment requests page 1
 * of the list, shows the rows in its shops ListView and stores them as LocalNearbyServiceItem. A
 * row click starts LocalNearbyServiceDetailActivity, which fetches the item by id. Its letsgo
 * button becomes visible once the own position is known, and it starts NavigatorActivity with both
 * the target and the own coordinates. An error answer must instead show the no-data panel with its
 * tip.
 */
package com.galdarix.staff.client.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.LocalNearbyServiceItem;
import com.galdarix.staff.client.ui.LocalNearbyServiceDetailActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.NavigatorActivity;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: the shell's menu 5000 lists the nearby livelihood services; a tap shows one. */
@RunWith(RobolectricTestRunner.class)
public class NearbyServiceFragmentTest {

    /**
     * _id is a string. Point holds longitude then latitude: the navigation intent must carry
     * 120.33 as longitude and 36.07 as latitude.
     */
    private static final String SERVICES = "{\"result\":1,\"msg\":\"\",\"data\":[{\"_id\":\"31\",\"Name\":\"便民维修点\","
            + "\"Mobile\":\"0532-7654321\",\"Contact\":\"李师傅\",\"ContactMobile\":\"13800000000\","
            + "\"ContactAddress\":\"延安三路 20 号\",\"Point\":\"120.33,36.07\",\"Img\":\"\"}]}";
    /**
     * The detail repeats the list fields and adds a ProFile HTML fragment.
     */
    private static final String DETAIL = "{\"result\":1,\"msg\":\"\",\"data\":{\"_id\":\"31\",\"Name\":\"便民维修点\","
            + "\"Mobile\":\"0532-7654321\",\"Contact\":\"李师傅\",\"ContactMobile\":\"13800000000\","
            + "\"ContactAddress\":\"延安三路 20 号\",\"Point\":\"120.33,36.07\",\"ProFile\":\"<p>家电维修</p>\",\"Img\":\"\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.sharePreferenceUtil = null;
        // Keeps services stored by an earlier test from counting toward the single cached row.
        EntityDB.getInstance(app).invalidateFormerUserDB();
        // Latitude comes first: the navigator receives 36.06 as myLatitude.
        LocationClient.setMockLocation(36.06, 120.32);
    }

    @After
    public void tearDown() {
        // The position is set through a static call, so it is cleared to keep it from reaching
        // later tests.
        LocationClient.clearMockLocation();
    }

    /**
     * Builds the shell for menu 5000 and returns its first fragment, which must be the services
     * fragment or the cast throws.
     */
    private NearbyServiceFragment openServices() {
        MultiSeparateFragmentShellActivity shell = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 5000)).setup().get();
        return (NearbyServiceFragment) shell.getSupportFragmentManager().getFragments().get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theServicesAreListedCachedAndOneOpensWithItsDetailAndNavigation() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/GetPeopleLivelihood", SERVICES);
            server.answer("/api/User/GetPeopleLivelihoodInfo", DETAIL);
            NearbyServiceFragment fragment = openServices();
            // Visibility alone is not enough, because the list may turn visible before the adapter
            // holds the row.
            until("the list", () -> fragment.shops.getVisibility() == View.VISIBLE
                    && fragment.nearbyServiceAdapter.getCount() == 1);
            String request = server.request("GetPeopleLivelihood?");
            // Only checks that id=0, page=1 and a City parameter are sent, not the city's value.
            assertTrue(request, request.contains("id=0") && request.contains("page=1") && request.contains("City="));
            View row = fragment.nearbyServiceAdapter.getView(0, null, fragment.shops);
            assertEquals("便民维修点", ((TextView) row.findViewById(R.id.shopName)).getText().toString());
            List<LocalNearbyServiceItem> cached = EntityDB.getInstance(app).getDbUtils().findAll(LocalNearbyServiceItem.class);
            assertEquals(1, cached.size());

            fragment.shops.performItemClick(row, 0, 0);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(LocalNearbyServiceDetailActivity.class.getName(), next.getComponent().getClassName());
            LocalNearbyServiceDetailActivity detail = Robolectric.buildActivity(LocalNearbyServiceDetailActivity.class, next)
                    .setup().get();
            until("the detail", () -> "延安三路 20 号".equals(text(detail, R.id.shop_address)));
            assertNotNull(server.request("GET /api/User/GetPeopleLivelihoodInfo?id=31"));
            // The manager line puts a fixed label before ContactMobile and does not use the shop's
            // Mobile.
            assertEquals("负责人: 13800000000", text(detail, R.id.shop_manager_tel));

            View go = detail.findViewById(R.id.letsgo);
            // letsgo stays hidden until the fixed position has been delivered.
            until("my position", () -> go.getVisibility() == View.VISIBLE);
            go.performClick();
            Intent navigate = shadowOf(app).getNextStartedActivity();
            assertEquals(NavigatorActivity.class.getName(), navigate.getComponent().getClassName());
            // A delta of 1e-9 compares the parsed doubles exactly enough to catch a swapped
            // latitude and longitude.
            assertEquals(120.33, navigate.getDoubleExtra("longitude", 0), 1e-9);
            assertEquals(36.07, navigate.getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(36.06, navigate.getDoubleExtra("myLatitude", 0), 1e-9);
        }
    }

    @Test
    public void anErrorAnswerSaysThereAreNoLocalServices() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // result 0 with null data must be treated as no services, not as an empty list.
            server.answer("/api/user/GetPeopleLivelihood", "{\"result\":0,\"msg\":\"no data\",\"data\":null}");
            NearbyServiceFragment fragment = openServices();
            until("the no-data panel", () -> fragment.nodata.getVisibility() == View.VISIBLE);
            assertEquals("暂无本地民生服务", fragment.tip.getText().toString());
            // The list is hidden while the no-data panel shows.
            assertEquals(View.GONE, fragment.shops.getVisibility());
        }
    }
}
