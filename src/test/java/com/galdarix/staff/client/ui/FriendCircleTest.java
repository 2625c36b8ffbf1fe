/*
 * Tests the friend circle against a `StandInServer` that answers paths with canned JSON and
 * records each request. `login` stores user 7 in `SharePreferenceUtil`, matching the author of the
 * first post in `FEED`, so that post counts as the user's own. `feed` pulls the circle adapter out
 * of the list, and `texts` flattens a row's visible text into one `|`-joined string for
 * assertions. The tests cover loading and commenting, a delete the server refuses and then
 * accepts, publishing through the service after the screen closes, and a failed refresh.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.CircleAdapterEx;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.service.PublishingCircleService;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.StandInServer;
import com.yiw.circledemo.adapter.CircleAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talleren.baselibrary.R;


import static com.galdarix.staff.client.ui.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the classic friend circle - read the feed, comment, delete, publish. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    /**
     * Two posts. Post 31 by uid 7 has empty images and one like by uid 7. Post 32 by uid 8 has no
     * images key at all. Each `context` is itself a JSON string, so its quotes are escaped twice.
     */
    static final String FEED = "{\"result\":1,\"msg\":\"\",\"data\":["
            + "{\"_id\":31,\"uid\":7,\"uname\":\"Lin\",\"uimg\":\"\",\"context\":\"{\\\"publishContent\\\":\\\"春天的第一朵花\\\",\\\"images\\\":[]}\",\"createtime\":\"2026-12-01 10:00:00\",\"Like\":[7],\"Reply\":[]},"
            + "{\"_id\":32,\"uid\":8,\"uname\":\"Wu\",\"uimg\":\"\",\"context\":\"{\\\"publishContent\\\":\\\"周末去爬山\\\"}\",\"createtime\":\"2026-12-01 09:00:00\",\"Like\":[],\"Reply\":[]}]}";

    @Before
    public void forgetEarlierTestsUser() {
        SharePreferenceUtil.sharePreferenceUtil = null; // the app's singleton outlives earlier tests' Application
    }

    /**
     * Id 7 matches post 31's uid, which decides which post shows a delete button.
     */
    static void login() {
        SharePreferenceUtil user = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        user.setId(7);
        user.setName("Lin");
    }

    /**
     * The list carries header views, so its adapter is a `HeaderViewListAdapter` wrapping the
     * `CircleAdapterEx`; the cast fails if that changes.
     */
    static CircleAdapterEx feed(FriendCircleActivity activity) {
        ListView list = activity.findViewById(R.id.circleLv);
        return (CircleAdapterEx) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String texts(View row) {
        StringBuilder out = new StringBuilder();
        collect(row, out);
        return out.toString();
    }

    /**
     * Walks the views depth first. A view that is not VISIBLE is skipped together with all its
     * children. Every visible `TextView`, including buttons and edit fields, adds its text
     * followed by `|`. A row showing a name and a content gives "name|content|".
     */
    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Opens the own circle, with no extras, and waits for `FEED`'s two posts, so it only works
     * after `MyArticle` has been answered with `FEED`.
     */
    FriendCircleActivity openOwnCircle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCircleActivity.class);
        final FriendCircleActivity activity = Robolectric.buildActivity(FriendCircleActivity.class, intent).setup().get();
        waitFor(() -> feed(activity).getCount() == 2);
        return activity;
    }

    @Test
    public void feedIsLoadedAndACommentIsSentAndShownOnThePost() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/User/MyArticle", FEED);
            server.answer("/Api/User/PostReply", "{\"result\":1,\"msg\":\"ok\"}");
            FriendCircleActivity activity = openOwnCircle();
            assertNotNull(server.request("GET /Api/User/MyArticle?"));
            String query = server.request("GET /Api/User/MyArticle?");
            // The first load asks for page 1 of uid 7 with State=0.
            assertTrue(query, query.contains("uid=7") && query.contains("State=0") && query.contains("Page=1"));

            ListView list = activity.findViewById(R.id.circleLv);
            CircleAdapterEx adapter = feed(activity);
            View first = adapter.getView(0, null, list);
            // The like line renders as a heart followed by the liker's name.
            assertTrue(texts(first), texts(first).contains("Lin|春天的第一朵花|") && texts(first).contains("\u2665 Lin|"));
            assertTrue(texts(adapter.getView(1, null, list)).contains("Wu|周末去爬山|"));

            first.performClick();
            LinearLayout bar = activity.findViewById(R.id.editTextBodyLl);
            assertEquals(View.VISIBLE, bar.getVisibility());
            ((EditText) activity.findViewById(R.id.circleEt)).setText("真好看");
            activity.findViewById(R.id.sendTv).performClick();

            // Waits both for the request to be recorded and for the re-rendered row to show the
            // new comment, since either can come first.
            waitFor(() -> server.request("/Api/User/PostReply") != null
                    && texts(adapter.getView(0, null, list)).contains("真好看"));
            assertTrue(texts(adapter.getView(0, null, list)), texts(adapter.getView(0, null, list)).contains("|Lin: 真好看|"));
            String reply = server.request("/Api/User/PostReply");
            // The reply carries `reference=31`, the `_id` of the clicked post, and `pid=0`.
            assertTrue(reply, reply.contains("uid=7") && reply.contains("pid=0")
                    && reply.contains("content=真好看") && reply.contains("reference=31"));
        }
    }

    @Test
    public void ownPostIsDeletedOnlyWhenTheServerAgrees() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/User/MyArticle", FEED);
            // The first delete is answered with result 0 and a message.
            server.answer("/Api/User/DelArticle", "{\"result\":0,\"msg\":\"删除失败\"}");
            FriendCircleActivity activity = openOwnCircle();
            ListView list = activity.findViewById(R.id.circleLv);
            CircleAdapterEx adapter = feed(activity);

            CircleAdapter.ViewHolder other = (CircleAdapter.ViewHolder) adapter.getView(1, null, list).getTag();
            // The delete button shows only on the post by uid 7; post 32 by uid 8 hides it.
            assertEquals("only own posts can be deleted", View.GONE, other.deleteBtn.getVisibility());
            CircleAdapter.ViewHolder own = (CircleAdapter.ViewHolder) adapter.getView(0, null, list).getTag();
            assertEquals(View.VISIBLE, own.deleteBtn.getVisibility());

            own.deleteBtn.performClick();
            waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(server.request("/Api/User/DelArticle").contains("uid=7"));
            assertTrue(server.request("/Api/User/DelArticle").contains("id=31"));
            // After the refusal, the server's message is toasted and both posts stay.
            assertEquals(2, adapter.getCount());

            // Now the server agrees. The row is rendered again so that the click goes to a current
            // holder, and afterwards only post 32 is left.
            server.answer("/Api/User/DelArticle", "{\"result\":1,\"msg\":\"\"}");
            ((CircleAdapter.ViewHolder) adapter.getView(0, null, list).getTag()).deleteBtn.performClick();
            waitFor(() -> adapter.getCount() == 1);
            assertEquals("32", adapter.getItem(0).getId());
        }
    }

    @Test
    public void publishedTextIsPostedByTheServiceAfterTheScreenCloses() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/User/PostArticle", "{\"result\":1,\"msg\":\"\"}");
            PublishFriendsCircleActivity publish = Robolectric.buildActivity(PublishFriendsCircleActivity.class,
                    new Intent(app, PublishFriendsCircleActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) publish.findViewById(R.id.publish_content)).setText("  今天\n很开心 ");
            shadowOf(publish).clickMenuItem(R.id.publish);
            // The screen finishes as soon as publish is clicked, before anything reaches the
            // server.
            assertTrue(publish.isFinishing());

            Intent started;
            // Skips other services the app started until the publishing service turns up. Running
            // out of started services fails the test.
            do {
                started = shadowOf(app).getNextStartedService();
                assertNotNull("the publishing service was not started", started);
            } while (!PublishingCircleService.class.getName().equals(started.getComponent().getClassName()));
            // The service is created and started by hand, because Robolectric does not run started
            // services by itself.
            Service service = AppStart.serve(started);
            service.onStartCommand(started, 0, 1);
            waitFor(() -> server.request("/Api/User/PostArticle") != null);
            String post = server.request("/Api/User/PostArticle");
            assertTrue(post, post.contains("uid=7") && post.contains("今天 很开心"));
            // After posting, the service stops itself.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void aFailedRefreshKeepsThePostsShown() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/User/MyArticle", FEED);
            FriendCircleActivity activity = openOwnCircle();
            // The second load is answered with result 0, a message and null data.
            server.answer("/Api/User/MyArticle", "{\"result\":0,\"msg\":\"服务器繁忙\",\"data\":null}");
            android.support.v4.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.mRefreshLayout);
            activity.refresh();
            // Counts `MyArticle` requests to be sure the refresh really went out and ended, then
            // checks that the two earlier posts are still shown in the same order.
            waitFor(() -> server.requests.stream().filter(r -> r.contains("MyArticle")).count() == 2 && !swipe.isRefreshing());
            assertEquals(2, feed(activity).getCount());
            assertEquals("31", feed(activity).getItem(0).getId());
        }
    }
}
