/*
 * Drives the shop shell of MultiSeparateFragmentShellActivity under Robolectric against a local
 * StandInServer that answers the PostEggsList and loadevent paths, and checks what the screen
 * shows. Each test builds the activity from shop(), polls with await until the asynchronous load
 * shows up in the collected texts or view state, and then reads the requests the server recorded.
 * The tests cover the first page and a row click, switching the row layout, empty, unreadable and
 * refused first pages, a search key, a search service that is down, and the event page's
 * JavaScript link into the commodity list.
 */
package com.galdarix.staff.client.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.fragment.presenter.EventPagePresenter;
import com.galdarix.staff.client.fragment.presenter.LoadUrlDialog;
import com.galdarix.staff.client.ui.NewCommodityDetailActivity;
import com.galdarix.staff.client.ui.base.MainTabBarBaseActivity;
import com.yao.order.R;
import com.selrato.corp.capp.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: the shop shell (menuId 10000) lists PostEggsList; a search key asks PostEggsList for the key instead; the
 * event page's link to the egg list opens the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductShelterFragmentTest {

    /**
     * Builds the launch intent every test starts from: the shell activity with MENU_ID set to its
     * SHOP constant. Tests add extras such as searchKey to the returned intent before building the
     * activity.
     */
    private static Intent shop() {
        return new Intent(RuntimeEnvironment.getApplication(), MultiSeparateFragmentShellActivity.class)
                .putExtra(MultiSeparateFragmentShellActivity.MENU_ID, MultiSeparateFragmentShellActivity.SHOP);
    }

    @Test
    public void shopShellListsTheFirstPageOfCommodities() throws Exception {
        // try-with-resources closes the server when the test ends, even when an assertion fails.
        try (StandInServer server = new StandInServer()) {
            // The first item carries Img as the JSON string "[]" and the second has no Img at all,
            // so rows must render both with and without that field.
            server.answer("/Api/Ecological/PostEggsList", "{\"data\":[{\"id\":\"g1\",\"Name\":\"有机鸡蛋\",\"Img\":\"[]\","
                    + "\"Money\":\"12.5\",\"StoreName\":\"一号店\"},{\"id\":\"g2\",\"Name\":\"小米\",\"Money\":\"8\",\"StoreName\":\"二号店\"}]}");
            final MultiSeparateFragmentShellActivity activity =
                    Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, shop()).setup().get();
            // Waits for the first name because the list loads asynchronously; once it shows, the
            // next assertion checks the other fields without waiting.
            assertTrue(await(() -> texts(activity).contains("有机鸡蛋")));
            assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("12.5", "一号店", "小米", "二号店")));
            // The expected text ends with a space right after page=1, so the plain listing must
            // ask for page 1 with nothing else in the query. The failure message prints every
            // recorded request.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PostEggsList?page=1 "));

            // tapping the second commodity opens its detail
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
            // Adapter position 1 is the second row, g2, so the detail intent must carry g2 as
            // commodityId.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // getNextStartedActivity takes the oldest intent off the application's started queue,
            // which here is the one the click started.
            Intent detail = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NewCommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("g2", detail.getStringExtra("commodityId"));

            // the small list's rows are its own
            ProductShelterFragment shelter = (ProductShelterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // The layout code is set straight on the fragment's field and then toggleList rebuilds
            // the rows. With code 2, row 0 must be a horizontal LinearLayout.
            shelter.list_item_layout_code = 2;
            shelter.toggleList();
            texts(activity);
            assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.findViewHolderForAdapterPosition(0).itemView).getOrientation());
        }
    }

    @Test
    public void anEmptyUnreadableOrRefusedFirstPageTakesTheSpinnerAway() throws Exception {
        // Three bad first pages are tried: an empty data array, a body that is not JSON, and null,
        // which leaves the path unanswered. Every case must end with the progress view gone.
        for (String answer : new String[]{"{\"data\":[]}", "not json", null}) {
            try (StandInServer server = new StandInServer()) {
                if (answer != null) server.answer("/Api/Ecological/PostEggsList", answer);
                MultiSeparateFragmentShellActivity activity =
                        Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, shop()).setup().get();
                View face = activity.findViewById(R.id.progress_face);
                // The answer is passed as the assertion message so a failure names its case; the
                // null case prints "null".
                assertTrue(answer, await(() -> face.getVisibility() == View.GONE));
            }
        }
    }

    @Test
    public void searchKeyIsSentAndAnEmptyResultSaysSo() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/PostEggsList", "{\"data\":[]}");
            // The searchKey extra makes the fragment send a search request instead of the plain
            // listing.
            final MultiSeparateFragmentShellActivity activity = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                    shop().putExtra("searchKey", "蜂蜜")).setup().get();
            assertTrue(await(() -> texts(activity).contains("暂无搜索的商品")));
            String request = server.request("PostEggsList");
            // The search request must carry the key, storeid=-1 and page=1. Plain contains checks
            // accept any parameter order and any method.
            assertTrue(request, request.contains("key=蜂蜜") && request.contains("storeid=-1") && request.contains("page=1"));
            // No plain listing of the form PostEggsList?page= may appear, so the search replaces
            // the first listing rather than following it.
            assertFalse(server.requests.toString(), server.requests.toString().contains("PostEggsList?page="));
        }
    }

    @Test
    public void aSearchThatIsRefusedOrCannotConnectSaysTheServiceIsDown() throws Exception {
        // With true the server runs but answers nothing for this path. With false it is closed
        // before the activity starts, so the connection fails. Both must show the maintenance
        // text.
        for (boolean listening : new boolean[]{true, false}) {
            // a server that refuses the unknown path, then one that no longer listens
            try (StandInServer server = new StandInServer()) {
                if (!listening) server.close();
                MultiSeparateFragmentShellActivity activity = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                        shop().putExtra("searchKey", "蜂蜜")).setup().get();
                assertTrue(await(() -> texts(activity).contains("搜索服务正在维护中")));
                // After a failed search the wheel is INVISIBLE, unlike the listing tests, which
                // wait for progress_face to become GONE.
                assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_wheel).getVisibility());
            }
        }
    }

    @Test
    public void theEventPagesLinkToTheEggListOpensTheCommodityList() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The loadevent answer uses result 1 and puts the page URL in msg with data null.
            server.answer("/api/event/loadevent", "{\"result\":1,\"msg\":\"http://127.0.0.1/event\",\"data\":null}");
            server.answer("/Api/Ecological/PostEggsList", "{\"data\":[{\"id\":\"g1\",\"Name\":\"有机鸡蛋\",\"Money\":\"12.5\",\"StoreName\":\"一号店\"}]}");
            MultiSeparateFragmentShellActivity shop = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, shop()).setup().get();
            // The presenter is built on the shop activity. loadEventUrl works asynchronously, so
            // the next line polls until the latest dialog is a LoadUrlDialog.
            new EventPagePresenter(shop).loadEventUrl();
            assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof LoadUrlDialog));
            LoadUrlDialog dialog = (LoadUrlDialog) ShadowDialog.getLatestDialog();

            // the page calls androidphone.gotoEggProductList()
            Object page = shadowOf((WebView) dialog.findViewById(R.id.myweb)).getJavascriptInterface("androidphone");
            // Reflection with setAccessible reaches gotoEggProductList whatever its visibility.
            // The method takes no arguments.
            Method gotoEggProductList = page.getClass().getDeclaredMethod("gotoEggProductList");
            gotoEggProductList.setAccessible(true);
            gotoEggProductList.invoke(page);

            // Calling the link must close the dialog and start MainTabBarBaseActivity.
            assertFalse(dialog.isShowing());
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainTabBarBaseActivity.class.getName(), next.getComponent().getClassName());
            // The started intent is built into a real activity so the test can watch it load
            // PostEggsList and show the mall text next to the item.
            MainTabBarBaseActivity list = Robolectric.buildActivity(MainTabBarBaseActivity.class, next).setup().get();
            assertTrue(await(() -> texts(list).contains("有机鸡蛋")));
            assertTrue(texts(list).toString(), texts(list).contains("商城"));
        }
    }
}
