/*
 * Runs ProvinceAndCityActivity for logged-in user 42 against a StandInServer, covering one saved
 * pick and one refused pick. The screen first loads the stored area. Three spinners then follow
 * each other: province, city and district. The ok button sends ModifyArea. On success, the joined
 * names land in the saveUser preferences and the screen finishes without starting another. On
 * refusal, the server message is toasted and the old address is kept.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5, the area: ProvinceAndCityActivity reads the stored area (GET api/user/area), offers the
 * regions of the bundled address database and saves the choice (GET api/user/ModifyArea).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvinceAndCityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so no user state carries over from one test to the
     * next.
     */
    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    @Test
    public void thePickedProvinceWithItsFirstCityAndDistrictIsSavedForTheUser() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/user/area", "{\"result\":1,\"msg\":\"\",\"data\":{\"Province\":\"上海市\",\"City\":\"上海市\",\"Town\":\"浦东新区\"}}");
            server.answer("/api/user/ModifyArea", "{\"result\":1,\"msg\":\"\",\"data\":null}");
            AccountTestSupport.logIn(42, "张三", "13800000000");
            // nojump asks the screen not to move on after saving; the last assertion checks that
            // no activity was started.
            Intent intent = new Intent(app, ProvinceAndCityActivity.class).putExtra("uid", 42).putExtra("nojump", true);
            ProvinceAndCityActivity screen = Robolectric.buildActivity(ProvinceAndCityActivity.class, intent).setup().get();
            // Waiting for both the area request and the hidden progress dialog means loading is
            // over before the spinners are changed.
            assertTrue("stored area read", AccountTestSupport.await(() -> server.request("/api/user/area") != null
                    && !screen.materialProgressDialog.isShowing()));
            assertTrue(server.request("/api/user/area"), server.request("/api/user/area").startsWith("GET /api/user/area?id=42"));
            Spinner province = screen.findViewById(R.id.province);
            Spinner city = screen.findViewById(R.id.city);
            Spinner district = screen.findViewById(R.id.district);

            // Position 3 of the bundled list is 广东省. Changing the province refills the city
            // spinner, and its first entry refills the district spinner, so the wait ends once
            // district shows 越秀区.
            province.setSelection(3);
            assertTrue(AccountTestSupport.await(() -> district.getAdapter() != null && "越秀区".equals(district.getSelectedItem())));
            assertEquals("广东省", province.getSelectedItem());
            assertEquals("广州市", city.getSelectedItem());
            screen.findViewById(R.id.ok).performClick();

            assertTrue(AccountTestSupport.await(screen::isFinishing));
            String request = server.request("/api/user/ModifyArea");
            // Parameters go in the order Province, City, Town, then the user id.
            assertTrue(request, request.startsWith("GET /api/user/ModifyArea?Province=广东省&City=广州市&Town=越秀区&id=42"));
            // The address is stored as province, city and district joined by commas.
            assertEquals("广东省,广州市,越秀区", new SharePreferenceUtil(app, "saveUser").getAdress());
            assertNull("stays out of the main screen when asked to", shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aRefusedChangeShowsTheMessageAndKeepsTheAddress() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Only ModifyArea has a canned answer in this test; it carries result 0 and the
            // message to be toasted.
            server.answer("/api/user/ModifyArea", "{\"result\":0,\"msg\":\"地区无效\",\"data\":null}");
            // Stores 上海 as the address beforehand, so the test can show that the refusal leaves it
            // unchanged.
            AccountTestSupport.logIn(42, "张三", "13800000000").setAdress("上海");
            Intent intent = new Intent(app, ProvinceAndCityActivity.class).putExtra("uid", 42).putExtra("nojump", true);
            ProvinceAndCityActivity screen = Robolectric.buildActivity(ProvinceAndCityActivity.class, intent).setup().get();
            assertTrue(AccountTestSupport.await(() -> !screen.materialProgressDialog.isShowing()));

            // Pressing ok without touching the spinners still sends ModifyArea, and the refusal of
            // that request is what this test checks.
            screen.findViewById(R.id.ok).performClick();

            assertTrue(AccountTestSupport.await(() -> "地区无效".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
            assertEquals("上海", new SharePreferenceUtil(app, "saveUser").getAdress());
            assertTrue(!screen.isFinishing());
        }
    }
}
