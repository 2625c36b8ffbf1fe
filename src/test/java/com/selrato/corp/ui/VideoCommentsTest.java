/*
 * Tests the comment screens against a StandInServer: VideoWithCommentActivity, CommentOnlyActivity
 * reached from WebDetailWithNoVideoActivity, and ReplyCommentActivity reached by tapping a
 * comment. In the fixtures, each comment carries a uid, and a users array maps member_id to the
 * name shown. Each case registers the replies, opens a screen for id 5 with type news and a title,
 * waits for the list, and reads rows through row and texts. It then checks the form fields of the
 * requests that were sent. Screens started by route are picked up with nextStarted, after
 * routeFromThisApplication points ARouter at this test's Application. row and texts are also used
 * by VideoOnBackEndTest.
 */
package com.selrato.corp.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.selrato.corp.capp.R;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.galdarix.staff.client.ui.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: a video page with its comments - list, add a comment, like a comment; a page without video shows its
 * comments alone; a comment's replies, and a reply to it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentsTest {

    /**
     * Comment 41 by user 8 with one reply, 61, from user 9 addressed to 8 (buid 8). Both users are
     * listed, so the reply row can show Li.
     */
    static final String REPLIES = "{\"result\":1,\"msg\":\"\",\"data\":"
            + "{\"id\":41,\"uid\":8,\"content\":\"讲得真好\",\"createtime\":\"2026-12-01 10:00:00\",\"likes\":[],"
            + "\"replylist\":[{\"id\":61,\"uid\":9,\"content\":\"同意\",\"buid\":8,\"createtime\":\"2026-12-01 11:00:00\"}]},"
            + "\"users\":[{\"member_id\":8,\"member_name\":\"Wu\",\"member_avatar\":\"\"},{\"member_id\":9,\"member_name\":\"Li\",\"member_avatar\":\"\"}]}";

    /**
     * One comment, 41 by user 8, with no likes or replies. The list then reports 2 items, because
     * position 0 is the page header and position 1 is the comment.
     */
    static final String COMMENTS = "{\"result\":1,\"msg\":\"\",\"data\":["
            + "{\"id\":41,\"uid\":8,\"content\":\"讲得真好\",\"createtime\":\"2026-12-01 10:00:00\",\"likes\":[],\"replylist\":[]}],"
            + "\"users\":[{\"member_id\":8,\"member_name\":\"Wu\",\"member_avatar\":\"\"}]}";

    @Before
    public void forgetEarlierTestsUser() {
        SharePreferenceUtil.sharePreferenceUtil = null; // the app's singleton outlives earlier tests' Application
    }

    /**
     * Unlike LiveTest.collect, this keeps each non-empty text as its own list entry, so assertions
     * match whole texts instead of substrings.
     */
    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Binds the row at position as the list does and returns its view. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // Creating and binding a holder by hand gives a row view even when the RecyclerView has
        // laid nothing out. The view type is taken from the position, so the header and comment
        // rows get their own layouts.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** ARouter keeps the Application of the test that first initialised it; routes start from this test's. */
    static void routeFromThisApplication() throws Exception {
        // The internal ARouter class is looked up by name, and its static context is replaced.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                "mContext", RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the next activity intent Robolectric recorded as started, or null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    VideoWithCommentActivity open() {
        // the extras of /video/withcomments
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWithCommentActivity.class)
                .putExtra("id", 5).putExtra("title", "养生讲座").putExtra("type", "news");
        return Robolectric.buildActivity(VideoWithCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentsAreListedAndANewCommentAndALikeAreSent() throws Exception {
        // User 7 is signed in, so the list request carries uid=7 and the comment can be sent.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setId(7);
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/Api/GetCommentList", COMMENTS);
            server.answer("/Mobile/Api/addComment", "{\"result\":1,\"msg\":\"评论成功\"}");
            server.answer("/Mobile/Api/ClickLike", "{\"result\":1,\"msg\":\"已赞\"}");
            VideoWithCommentActivity activity = open();
            RecyclerView list = activity.findViewById(R.id.comment_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            String listRequest = server.request("/Mobile/Api/GetCommentList");
            // This screen asks for the first page as page 0.
            assertTrue(listRequest, listRequest.contains("id=5") && listRequest.contains("type=news")
                    && listRequest.contains("page=0") && listRequest.contains("uid=7"));
            List<String> shown = texts(row(list, 1));
            assertTrue(shown.toString(), shown.contains("Wu") && shown.contains("讲得真好"));

            ((EditText) activity.findViewById(R.id.comment_edit)).setText(" 受益匪浅 ");
            // Before submitting, the list reply is switched to one that also has comment 42 by
            // user 7 and adds user 7 to users. The reload after a successful add therefore shows 3
            // items: the header and two comments.
            server.answer("/Mobile/Api/GetCommentList", COMMENTS.replace("[]}],", "[]},{\"id\":42,\"uid\":7,"
                    + "\"content\":\"受益匪浅\",\"createtime\":\"2026-12-01 11:00:00\",\"likes\":[],\"replylist\":[]}],")
                    .replace("\"users\":[", "\"users\":[{\"member_id\":7,\"member_name\":\"Me\",\"member_avatar\":\"\"},"));
            activity.findViewById(R.id.submit_comment).performClick();
            // accepted: the list is asked for again and shows the new comment
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            String add = server.request("/Mobile/Api/addComment");
            // The text was entered with a space on each side, and the request carries it without
            // them, followed by '&'. A new top-level comment sends buid=0 and commentid=0.
            assertTrue(add, add.contains("content=受益匪浅&") && add.contains("uid=7") && add.contains("type=news")
                    && add.contains("id=5") && add.contains("buid=0") && add.contains("commentid=0"));

            // Row 1 is still comment 41, because the new comment comes after it in the reply.
            View comment = row(list, 1);
            TextView likes = comment.findViewById(R.id.likes_count);
            assertEquals("0", likes.getText().toString());
            likes.performClick();
            // Each round binds a new row, so the check reads the adapter's current data rather
            // than the view from before the click.
            waitFor(() -> "1".contentEquals(((TextView) row(list, 1).findViewById(R.id.likes_count)).getText()));
            String like = server.request("/Mobile/Api/ClickLike");
            // The like request names the comment with commentId, capital I, while the add request
            // uses commentid.
            assertTrue(like, like.contains("uid=7") && like.contains("commentId=41"));
        }
    }

    @Test
    public void aCommentWhoseAuthorIsNotInTheUsersListIsStillShown() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The author becomes 9, who is not in users, so the comment has no name to show; its
            // content must still be listed.
            server.answer("/Mobile/Api/GetCommentList", COMMENTS.replace("\"uid\":8", "\"uid\":9"));
            RecyclerView list = open().findViewById(R.id.comment_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertTrue(texts(row(list, 1)).contains("讲得真好"));
        }
    }

    @Test
    public void aSignedOutViewerIsSentToLoginInsteadOfCommenting() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/Api/GetCommentList", COMMENTS);
            // ARouter keeps the Application of the test that first initialised it
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                    "mContext", RuntimeEnvironment.getApplication());
            VideoWithCommentActivity activity = open();
            ((EditText) activity.findViewById(R.id.comment_edit)).setText("匿名评论");
            activity.findViewById(R.id.submit_comment).performClick();
            Intent[] next = new Intent[1];
            // With no id stored, submitting starts the login screen, and no addComment request is
            // ever made.
            waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals("com.galdarix.staff.client.ui.LoginActivity", next[0].getComponent().getClassName());
            assertNull(server.request("addComment"));
        }
    }

    @Test
    public void aPageWithoutVideoShowsItsCommentsAloneAndTakesANewComment() throws Exception {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setId(7);
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/Api/GetCommentList", COMMENTS);
            server.answer("/Mobile/Api/addComment", "{\"result\":1,\"msg\":\"评论成功\"}");
            routeFromThisApplication();
            // /video/detailnovideo hands its extras on to /comment/only
            Intent page = new Intent(RuntimeEnvironment.getApplication(), WebDetailWithNoVideoActivity.class)
                    .putExtra("id", 5).putExtra("title", "养生讲座").putExtra("type", "news");
            // Running setup on the no-video page is enough for it to start the next screen by
            // route, which nextStarted then returns.
            Robolectric.buildActivity(WebDetailWithNoVideoActivity.class, page).setup();
            Intent next = nextStarted();
            assertEquals(CommentOnlyActivity.class.getName(), next.getComponent().getClassName());
            CommentOnlyActivity comments = Robolectric.buildActivity(CommentOnlyActivity.class, next).setup().get();

            RecyclerView list = comments.findViewById(R.id.comment_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            String listRequest = server.request("/Mobile/Api/GetCommentList");
            assertTrue(listRequest, listRequest.contains("id=5") && listRequest.contains("type=news") && listRequest.contains("uid=7"));
            // On this screen the header at row 0 shows the page title, and row 1 shows the
            // comment.
            assertTrue(texts(row(list, 0)).contains("养生讲座"));
            assertTrue(texts(row(list, 1)).contains("讲得真好"));

            ((EditText) comments.findViewById(R.id.comment_edit)).setText("受益匪浅");
            comments.findViewById(R.id.submit_comment).performClick();
            waitFor(() -> server.request("/Mobile/Api/addComment") != null);
            String add = server.request("/Mobile/Api/addComment");
            // Matching '&id=5&' pins the id field itself, since a plain 'id=5' would also match
            // the end of any field name ending in id.
            assertTrue(add, add.contains("content=受益匪浅&") && add.contains("uid=7") && add.contains("type=news")
                    && add.contains("&id=5&") && add.contains("buid=0") && add.contains("commentid=0"));
        }
    }

    @Test
    public void tappingACommentShowsItsRepliesAndAReplyGoesToThatComment() throws Exception {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setId(7);
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/Api/GetCommentList", COMMENTS);
            server.answer("/Mobile/Api/GetComment", REPLIES);
            server.answer("/Mobile/Api/addComment", "{\"result\":1,\"msg\":\"回复成功\"}");
            routeFromThisApplication();
            RecyclerView list = open().findViewById(R.id.comment_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            // Tapping the comment_item area of comment 41 opens the reply screen by route.
            row(list, 1).findViewById(R.id.comment_item).performClick();
            Intent next = nextStarted();
            assertEquals(ReplyCommentActivity.class.getName(), next.getComponent().getClassName());
            ReplyCommentActivity replies = Robolectric.buildActivity(ReplyCommentActivity.class, next).setup().get();

            ListView replyList = replies.findViewById(R.id.reply_list);
            // REPLIES holds a single reply, so a count of 1 shows that the GetComment reply for
            // comment 41 was bound.
            waitFor(() -> replyList.getAdapter().getCount() == 1);
            assertTrue(server.request("/Mobile/Api/GetComment?").contains("id=41"));
            List<String> shown = texts(replyList.getAdapter().getView(0, null, replyList));
            assertTrue(shown.toString(), shown.contains("Li") && shown.contains("同意"));

            ((EditText) replies.findViewById(R.id.comment_field)).setText("我也觉得");
            replies.findViewById(R.id.send).performClick();
            // accepted: the replies are asked for again
            waitFor(() -> server.requests.stream().filter(r -> r.contains("/Mobile/Api/GetComment?")).count() == 2);
            // A reply is sent as a comment with commentid set to the parent, 41, and buid set to
            // that comment's author, 8. This screen sets neither type nor id, so they go out as
            // null and 0.
            String add = server.request("/Mobile/Api/addComment");
            assertTrue(add, add.contains("content=我也觉得&") && add.contains("uid=7") && add.contains("type=null")
                    && add.contains("&id=0&") && add.contains("buid=8") && add.contains("commentid=41"));
        }
    }
}
