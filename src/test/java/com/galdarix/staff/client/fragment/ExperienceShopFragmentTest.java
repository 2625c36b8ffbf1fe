/*
 * Robolectric tests for the nearby experience shop list opened as menu 2000 of the fragment shell.
 * A mocked location is set before each test and cleared after it, the shop list is answered by a
 * StandInServer, and the tests read the fragment's views and adapter fields directly. They cover
 * the listed row with its distance and the cached copy, opening a shop's detail, an error answer
 * with its message, and retrying after the server could not be reached.
 */
package com.galdarix.staff.client.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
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

/** Job 28, the list: the shell's menu 2000 shows the nearby experience shops. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceShopFragmentTest {

    /**
     * One shop whose Point is longitude then latitude: 120.39, 36.18.
     */
    static final String SHOPS = "{\"result\":1,\"msg\":\"\",\"data\":[{\"_id\":\"12\",\"Name\":\"海滨体验店\","
            + "\"Mobile\":\"0532-1234567\",\"Contact\":\"王经理\",\"ContactMobile\":\"13900000000\","
            + "\"ContactAddress\":\"香港中路 8 号\",\"Point\":\"120.39,36.18\",\"Img\":\"\",\"Url\":\"\"}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes the next getInstance build a fresh preferences instance for
        // this test's app.
        SharePreferenceUtil.sharePreferenceUtil = null;
        // Called before each test, ahead of the cache check below.
        EntityDB.getInstance(app).invalidateFormerUserDB();
        // about 500 m north of the shop
        LocationClient.setMockLocation(36.1845, 120.39);
    }

    @After
    public void tearDown() {
        // The mock location would otherwise stay set for later tests.
        LocationClient.clearMockLocation();
    }

    private ExperienceShopFragment openShops() {
        MultiSeparateFragmentShellActivity shell = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 2000)).setup().get();
        // The shell holds the shop fragment as its first fragment.
        return (ExperienceShopFragment) shell.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theShopsOfTheServerAreListedWithTheirDistanceAndCached() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/GetStoreMsg", SHOPS);
            ExperienceShopFragment fragment = openShops();
            // latitude above 0 means the adapter has received the mocked position, without which
            // no distance could be shown.
            until("the list", () -> fragment.shops.getVisibility() == View.VISIBLE
                    && fragment.experienceShopAdapter.getCount() == 1 && fragment.experienceShopAdapter.latitude > 0);

            String request = server.request("GetStoreMsg");
            assertTrue(request, request.startsWith("GET /api/user/GetStoreMsg?"));
            // The first page is asked for with id 0, and a City parameter is sent even when no
            // city is known.
            assertTrue(request, request.contains("id=0") && request.contains("page=1") && request.contains("City="));

            // The row is built straight from the adapter, so the check does not depend on ListView
            // layout.
            View row = fragment.experienceShopAdapter.getView(0, null, fragment.shops);
            assertEquals("海滨体验店", ((TextView) row.findViewById(R.id.shopName)).getText().toString());
            assertEquals("香港中路 8 号", ((TextView) row.findViewById(R.id.shopAddress)).getText().toString());
            TextView distance = (TextView) row.findViewById(R.id.distance);
            assertEquals(View.VISIBLE, distance.getVisibility());
            // The mocked point lies 0.0045 degrees of latitude north of the shop, about 111 km per
            // degree times 0.0045, about 500 m, so a text such as 500.4m is expected.
            assertTrue(distance.getText().toString(), distance.getText().toString().matches("50\\d\\.\\dm"));

            // The answered shop is also cached in the database with its string id.
            List<ExperienceShopItem> cached = EntityDB.getInstance(app).getDbUtils().findAll(ExperienceShopItem.class);
            assertEquals(1, cached.size());
            assertEquals("12", cached.get(0)._id);
        }
    }

    @Test
    public void tappingAShopOpensItsDetailWithTheShopAndMyPosition() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/GetStoreMsg", SHOPS);
            ExperienceShopFragment fragment = openShops();
            until("the list", () -> fragment.experienceShopAdapter.getCount() == 1);
            View row = fragment.experienceShopAdapter.getView(0, null, fragment.shops);
            // Clicks list position 0 with id 0, as a tap on the first row would.
            fragment.shops.performItemClick(row, 0, 0);

            // The detail screen's intent is read from the application's shadow.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("com.galdarix.staff.client.ui.ExperienceShopDetailActivity", next.getComponent().getClassName());
            // The shop travels as the Serializable extra shopItem and keeps its Point, from which
            // the detail screen can use the shop's position.
            ExperienceShopItem shop = (ExperienceShopItem) next.getSerializableExtra("shopItem");
            assertNotNull(shop);
            assertEquals("12", shop._id);
            assertEquals("120.39,36.18", shop.Point);
        }
    }

    @Test
    public void anErrorAnswerShowsItsMessageWithoutRetryButton() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // result 0 with a msg is an answer the server gave, so its text is shown and no retry
            // is offered.
            server.answer("/api/user/GetStoreMsg", "{\"result\":0,\"msg\":\"该城市暂无体验店\",\"data\":null}");
            ExperienceShopFragment fragment = openShops();
            until("the no-data panel", () -> fragment.nodata.getVisibility() == View.VISIBLE);
            assertEquals("该城市暂无体验店", fragment.tip.getText().toString());
            assertEquals(View.GONE, fragment.retry.getVisibility());
            assertEquals(View.GONE, fragment.shops.getVisibility());
        }
    }

    @Test
    public void whenTheServerCannotBeReachedRetryLoadsTheListAgain() throws Exception {
        // No server is open yet, so the first load fails and the panel shows with retry and
        // without progress.
        ExperienceShopFragment fragment = openShops();
        until("the no-data panel", () -> fragment.nodata.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.retry.getVisibility());
        assertEquals(View.GONE, fragment.progress.getVisibility());
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/GetStoreMsg", SHOPS);
            // The server is opened only now, so the retry makes a second request that this time is
            // answered.
            fragment.retry.performClick();
            until("the list", () -> fragment.shops.getVisibility() == View.VISIBLE
                    && fragment.experienceShopAdapter.getCount() == 1);
            assertEquals(View.GONE, fragment.nodata.getVisibility());
        }
    }
}
