package com.galdarix.staff.client.ui.router;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.talleren.baselibrary.R;
import com.galdarix.staff.client.ui.ExperienceShopDetailActivity;
import com.galdarix.staff.client.ui.KnowLedgeDetailActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.ShoppingPointsActivity;
import com.galdarix.staff.client.ui.SystemMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links: a VIEW intent on the router opens the screen its path names. */
@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {

    /** The link as a browser hands it over, resolved through the manifest's intent filter. */
    private Intent follow(String link) {
        // BROWSABLE is added because browsers only follow links to activities whose filter carries
        // that category.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RouterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, view).setup().get();
        assertTrue("the router closes itself", router.isFinishing());
        // Returns null when the router started no activity.
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void thePointsLinkOpensShoppingPoints() {
        Intent next = follow("capp://router/Index/Navigation/Point");
        assertEquals(ShoppingPointsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewsLinkWithAnIdOpensThatArticle() {
        Intent next = follow("capp://router/Index/News/315");
        assertEquals(KnowLedgeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id after News is passed on as the string extra infoId.
        assertEquals("315", next.getStringExtra("infoId"));

        KnowLedgeDetailActivity detail = Robolectric.buildActivity(KnowLedgeDetailActivity.class, next).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webview_content);
        // The article screen loads the NewsInfo address with that id.
        assertEquals("http://203.0.113.10:1287/api/user/NewsInfo?id=315", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theNewsLinkWithoutAnIdOpensTheSystemMessages() {
        Intent next = follow("capp://router/index/news");
        assertEquals(SystemMsgActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pathsMatchWhateverTheirCaseAndIdsKeepTheirs() {
        // INDEX and store match in any case, while the shop id A17 keeps its own case.
        Intent next = follow("capp://router/INDEX/store/A17");
        assertEquals(ExperienceShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A17", next.getStringExtra("shopId"));

        next = follow("capp://router/Index/Store/More");
        assertEquals(MultiSeparateFragmentShellActivity.class.getName(), next.getComponent().getClassName());
        // More under Store maps to menu 2000 instead of being read as a shop id.
        assertEquals(2000, next.getIntExtra("menuId", -1));
    }

    @Test
    public void aSearchLinkCarriesTheMenuAndTheKey() {
        Intent next = follow("capp://router/Index/Search/oxygen");
        assertEquals(MultiSeparateFragmentShellActivity.class.getName(), next.getComponent().getClassName());
        // Search opens menu 10000 and passes the last segment on as searchKey.
        assertEquals(10000, next.getIntExtra("menuId", -1));
        assertEquals("oxygen", next.getStringExtra("searchKey"));
    }

    @Test
    public void anUnknownPathOpensNothing() {
        assertNull(follow("capp://router/Index/Nowhere"));
        // A News link with a further segment after the id matches no route either.
        assertNull(follow("capp://router/Index/News/12/extra"));
    }
}
