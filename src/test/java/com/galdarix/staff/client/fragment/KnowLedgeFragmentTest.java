/*
 * Tests of the news screen, which the fragment shell hosts when the intent carries menuId 4000.
 * The category list becomes tabs, ordered with the larger sort value first. Each tab owns a
 * PartKnowLedgeFragment in fragmentsForChildren that loads page 1 of its category's articles.
 * Clicking an article starts KnowLedgeDetailActivity, which loads a web page built from the
 * article id. A further test covers a failed category answer, which must create no tabs and send
 * no article request. The last test checks that HealthKnowledgeActivity builds the same tabs from
 * the same answer.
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

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.HealthKnowledgeActivity;
import com.galdarix.staff.client.ui.KnowLedgeDetailActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.views.MaterialProgressDialog;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.talleren.baselibrary.R;

import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the shell's menu 4000 shows one tab per news category (Api/User/CategoryList, larger
 * sort first), each listing its articles (Api/User/NewsList); an article opens in
 * KnowLedgeDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowLedgeFragmentTest {

    /**
     * The JSON lists _id 3 (sort 1) before _id 7 (sort 5). Tab 0 must still be _id 7, which proves
     * the sort is descending and does not follow the answer's order.
     */
    private static final String CATEGORIES = "{\"result\":1,\"msg\":\"\",\"data\":["
            + "{\"_id\":3,\"name\":\"养生之道\",\"sort\":1,\"createtime\":\"2017-01-01\"},"
            + "{\"_id\":7,\"name\":\"海氧之家\",\"sort\":5,\"createtime\":\"2017-01-02\"}]}";
    /**
     * Two articles for whichever category asks. The first, _id 501, is the one clicked and opened.
     */
    private static final String NEWS = "{\"result\":1,\"msg\":\"\",\"data\":["
            + "{\"_id\":501,\"name\":\"冬季如何养肺\",\"createtime\":\"2017-12-01\"},"
            + "{\"_id\":502,\"name\":\"吸氧的好处\",\"createtime\":\"2017-12-02\"}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.sharePreferenceUtil = null;
    }

    /**
     * Lays out the window at 480 by 800 and drains the main looper, so the tab pages create their
     * child fragment views.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * menuId 4000 makes the shell add the news fragment, which is the first entry in its fragment
     * manager.
     */
    private MultiSeparateFragmentShellActivity openNews() {
        return Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 4000)).setup().get();
    }

    @Test
    public void categoriesBecomeTabsAndAnArticleOfTheFirstOpensInTheDetail() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/User/CategoryList", CATEGORIES);
            server.answer("/Api/User/NewsList", NEWS);
            MultiSeparateFragmentShellActivity shell = openNews();
            KnowLedgeFragment fragment = (KnowLedgeFragment) shell.getSupportFragmentManager().getFragments().get(0);
            // R here is the base library's R, which supplies tab_text and webview_content.
            TabLayout tabs = (TabLayout) fragment.getView().findViewById(R.id.tab_text);
            until("the tabs", () -> tabs.getTabCount() == 2);
            assertEquals("海氧之家", tabs.getTabAt(0).getText().toString());
            assertEquals("养生之道", tabs.getTabAt(1).getText().toString());

            layout(shell);
            // Index 0 is the page for tab 0, so it must load category 7.
            PartKnowLedgeFragment first = fragment.fragmentsForChildren.get(0);
            until("the articles", () -> first.getView() != null && ((ListView) first.getView()).getCount() == 2);
            // Returns a recorded request containing the given text. Category=7 and Page=1 show
            // that the first tab asks for the sort-5 category's first page.
            String request = server.request("NewsList");
            assertTrue(request, request.contains("Category=7") && request.contains("Page=1"));
            layout(shell);
            ListView list = (ListView) first.getView();
            // A null convertView makes the adapter build a fresh row, so the check does not depend
            // on which rows the ListView has attached.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("冬季如何养肺", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

            // Position 0 with id 0 fires the list's item click listener as a tap would.
            list.performItemClick(row, 0, 0);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(KnowLedgeDetailActivity.class.getName(), next.getComponent().getClassName());
            // The 0 default can never equal 501, so a missing infoId extra fails the test.
            assertEquals(501, next.getIntExtra("infoId", 0));
            KnowLedgeDetailActivity detail = Robolectric.buildActivity(KnowLedgeDetailActivity.class, next).setup().get();
            WebView page = (WebView) detail.findViewById(R.id.webview_content);
            // The detail does not fetch the article itself. It loads the server's NewsInfo page
            // with id=501 into its WebView.
            assertEquals("http://203.0.113.10:1287/api/user/NewsInfo?id=501", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void aFailedCategoryRequestLeavesNoTabsAndClosesTheProgressDialog() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // result 0 with null data is the failure answer for categories.
            server.answer("/Api/User/CategoryList", "{\"result\":0,\"msg\":\"error\",\"data\":null}");
            MultiSeparateFragmentShellActivity shell = openNews();
            KnowLedgeFragment fragment = (KnowLedgeFragment) shell.getSupportFragmentManager().getFragments().get(0);
            // The progress dialog is already showing when setup() returns.
            assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialProgressDialog);
            TabLayout tabs = (TabLayout) fragment.getView().findViewById(R.id.tab_text);
            // Waits for the dismissal that follows the failed answer.
            until("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, tabs.getTabCount());
            // null means no article request was sent, because no tab exists to ask for one.
            assertNull(server.request("NewsList"));
        }
    }

    @Test
    public void theDiscoverEntryShowsTheSameCategoryTabs() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/User/CategoryList", CATEGORIES);
            HealthKnowledgeActivity health = Robolectric.buildActivity(HealthKnowledgeActivity.class,
                    new Intent(app, HealthKnowledgeActivity.class)).setup().get();
            TabLayout tabs = (TabLayout) health.findViewById(R.id.tab_text);
            assertNotNull("the screen hosts the health news", tabs);
            until("the tabs", () -> tabs.getTabCount() == 2);
            assertEquals("海氧之家", tabs.getTabAt(0).getText().toString());
        }
    }
}
