/*
 * Robolectric tests of the moments square and the publish screen, run against a local test server
 * whose reply is set per path. Each test stores user id 7 through login and starts an Activity
 * with the Intent extras its caller would send. It then waits for the asynchronous work and checks
 * both the captured HTTP request and what the user sees. The helpers read text by walking visible
 * TextViews: screenTexts lays out the whole window first, while shownMoments binds every adapter
 * row into a fresh holder. The @Before step clears the preferences singleton, so each test starts
 * without an earlier test's stored user.
 */
package razerdp.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.selrato.corp.capp.R;
import com.selrato.corp.capp.StandInServer;
import com.selrato.corp.ui.SquareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import razerdp.friendcircle.activity.publish.PublishActivity;
import razerdp.github.com.baseuilib.widget.pullrecyclerview.CircleRecyclerView;

import static com.galdarix.staff.client.ui.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the moments square loads a page of moments; a text moment is published. */
@RunWith(RobolectricTestRunner.class)
public class MomentsSquareTest {

    /**
     * One page holding a single moment with result 1; its context text and uname are what the
     * first test expects among the bound rows.
     */
    static final String PAGE = "{\"result\":1,\"msg\":\"\",\"data\":["
            + "{\"_id\":\"m1\",\"uid\":8,\"uname\":\"Wu\",\"uimg\":\"\",\"context\":\"周末一起去爬山吗\",\"createtime\":\"2026-12-01 09:00:00\",\"Like\":[],\"Reply\":[]}]}";

    @Before
    public void forgetEarlierTestsUser() {
        SharePreferenceUtil.sharePreferenceUtil = null; // the app's singleton outlives earlier tests' Application
    }

    static void login() {
        // User id 7 is what the tests later look for, as uid=7 in the query string and as "7" in
        // the POST body.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setId(7);
    }

    static List<String> screenTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480x1600 specs give every view a size without a real screen; measure must come
        // before layout, and layout places the children before collect walks the tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and a TextView
        // with empty text adds nothing, so the list holds only shown, non-empty texts in
        // depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The texts of each row as the list binds it (header first). */
    @SuppressWarnings("unchecked")
    static List<String> shownMoments(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder created from each position's own view type lets the header and the moment
            // rows bind with their own layouts, and reaches every position whether or not it is
            // laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, texts);
        }
        return texts;
    }

    @Test
    public void discoverFriendCircleLoadsTheFirstPageOfMoments() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/api/ArticleList", PAGE);
            // the extras that Discover's "朋友圈" entry sends to /square/index
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)
                    .putExtra("type", "Mobile/Api/PostArticle").putExtra("title", "朋友圈").putExtra("category", "")
                    .putExtra("id", 7).putExtra("State", "0").putExtra("targetUid", 7);
            SquareActivity square = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
            RecyclerView list = ((CircleRecyclerView) square.findViewById(R.id.recycler)).getRecyclerView();
            // The list fills only after the response comes back, so the test waits on the bound
            // row texts before it reads the captured request.
            waitFor(() -> shownMoments(list).contains("周末一起去爬山吗"));

            String request = server.request("/Mobile/api/ArticleList");
            assertNotNull(request);
            // The page load must be a GET whose query carries the logged-in uid, the Intent's id,
            // targetUid and State, and page=0 for the first page.
            assertTrue(request, request.startsWith("GET ") && request.contains("uid=7") && request.contains("id=7")
                    && request.contains("targetUid=7") && request.contains("State=0") && request.contains("page=0"));
            assertTrue(screenTexts(square).contains("朋友圈"));
            assertTrue(shownMoments(list).toString(), shownMoments(list).contains("Wu"));
        }
    }

    @Test
    public void textMomentIsPostedToItsServiceAndTheListIsToldToRefresh() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/api/AddCircle", "{\"result\":1,\"msg\":\"ok\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                    .putExtra("service", "Mobile/api/AddCircle").putExtra("category", "2").putExtra("tag_mode", 16);
            PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

            publish.onTitleRightClick();
            // An empty text box is refused before any network call: a toast appears and the server
            // records no request.
            assertEquals("你还没有输入内容", ShadowToast.getTextOfLatestToast());
            assertTrue(server.requests.isEmpty());

            ((EditText) publish.findViewById(R.id.feed_content)).setText(" 谁有多余的雨伞 ");
            publish.onTitleRightClick();
            // The Activity finishes once the post succeeds, so its finishing marks the end of the
            // round trip.
            waitFor(publish::isFinishing);

            String post = server.request("/Mobile/api/AddCircle");
            assertTrue(post, post.startsWith("POST ") && post.contains("7") && post.contains("谁有多余的雨伞")
                    && post.contains("2"));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The last broadcast sent must be REFRESH_LIST, which is what tells the list to
            // reload.
            assertEquals(PublishActivity.REFRESH_LIST, sent.get(sent.size() - 1).getAction());
        }
    }

    @Test
    public void aFailedPostKeepsTheTextAndSaysSo() throws Exception {
        login();
        try (StandInServer server = new StandInServer()) {
            // no answer configured: the gateway replies 404
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                    .putExtra("service", "Mobile/api/AddDisclose").putExtra("tag_mode", 16);
            PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
            ((EditText) publish.findViewById(R.id.feed_content)).setText("楼道灯坏了");
            publish.onTitleRightClick();
            waitFor(() -> "网络有点问题，请稍后再试吧".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(server.request("POST /Mobile/api/AddDisclose"));
            // After a failed post the Activity stays open and keeps the typed text, so the user
            // can send it again.
            assertTrue(!publish.isFinishing());
            assertEquals("楼道灯坏了", ((EditText) publish.findViewById(R.id.feed_content)).getText().toString());
        }
    }
}
