/*
 * Drives the friend circle end to end against the back end that `AppStart` launches, with users
 * registered through `BackEndUsers`. The helpers do four things. `publish` goes through the
 * publish screen and then runs the services until the app's pending-publish queue is empty.
 * `circle` opens a circle and waits for a given post count with the refresh finished. `comment`
 * types into the comment bar. `answer` calls the circle model directly and turns its listener
 * callbacks into null or a message. Between steps the tests switch the logged-in user with
 * `BackEndUsers.logIn`, so each circle or answer reflects whoever was logged in when it was opened
 * or sent.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetMyFriendsDataCallBack;
import com.galdarix.staff.client.fragment.SelectImageRecyclerViewFragment;
import com.galdarix.staff.client.ui.model.FriendCircleModel;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BackEndUsers;
import com.yiw.circledemo.adapter.CircleAdapter;
import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.FavoriteItem;
import com.yiw.circledemo.mvp.model.IDataRequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talleren.baselibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.galdarix.staff.client.ui.AccountTestSupport.await;
import static com.galdarix.staff.client.ui.AccountTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the back end as the start runs it: a post with two photos, seen,
 * commented and liked by the author and another user; the author deletes his comment; empty posts
 * and comments are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleOnBackEndTest {
    /**
     * The single password used for every user these tests register or log in.
     */
    static final String PWD = "circle123";

    @Before
    public void reset() {
        // Clears the user singletons so that a user logged in by an earlier test is not carried
        // into this one.
        AccountTestSupport.resetUserSingletons();
    }

    /**
     * Writes an 8x8 JPEG of one solid color into the app's cache directory under the given name
     * and returns that file. Reusing a name overwrites the earlier file, so tests use distinct
     * names and colors for distinct photos.
     */
    static File photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Publishes through the publish screen and the service it hands the post to, until the post went. */
    static PublishFriendsCircleActivity publish(String text, File... photos) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main looper is idled after setup so that work posted during creation, such as adding
        // the image fragment, is done before the photos are handed in.
        PublishFriendsCircleActivity publish = Robolectric.buildActivity(PublishFriendsCircleActivity.class,
                new Intent(app, PublishFriendsCircleActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> picked = new ArrayList<>();
        for (File photo : photos) {
            picked.add(photo.getAbsolutePath());
        }
        // Feeds the chosen paths to the image-picking fragment as though its picker had returned
        // RESULT_OK with SELECTED_PHOTOS. With no photos the fragment receives an empty list.
        for (Fragment f : publish.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectImageRecyclerViewFragment) {
                f.onActivityResult(SelectImageRecyclerViewFragment.REQUEST_CODE, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
            }
        }
        ((EditText) publish.findViewById(R.id.publish_content)).setText(text);
        shadowOf(publish).clickMenuItem(R.id.publish);
        // Clicking publish only queues the post, so the started services must be run for it to be
        // sent. The wait then ends once the queue is empty. It also ends when nothing was queued,
        // as with the blank post in the last test, which then checks the screen for its prompt.
        AppStart.runServices();
        assertTrue("published", await(() -> ((MyApplication) app).needToPublish.isEmpty()));
        return publish;
    }

    /** A user's circle (the own one when uid is 0) once it shows the number of posts. */
    static FriendCircleActivity circle(int uid, int posts) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCircleActivity.class);
        // A positive uid opens that user's circle, passing it as the `specUid` string plus a fixed
        // nickname; 0 opens the logged-in user's own circle.
        if (uid > 0) {
            intent.putExtra("specUid", String.valueOf(uid)).putExtra("specNickname", "作者");
        }
        FriendCircleActivity activity = Robolectric.buildActivity(FriendCircleActivity.class, intent).setup().get();
        // Waits for both the expected count and the end of the refresh, so later reads see a
        // settled list rather than one still being replaced.
        assertTrue("the circle shows " + posts, await(() -> FriendCircleTest.feed(activity).getCount() == posts
                && !((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).isRefreshing()));
        return activity;
    }

    /**
     * Renders the first post's row afresh (no convertView) and returns its visible texts joined
     * with `|`.
     */
    static String row(FriendCircleActivity activity) {
        ListView list = activity.findViewById(R.id.circleLv);
        return FriendCircleTest.texts(FriendCircleTest.feed(activity).getView(0, null, list));
    }

    /** Comments on the first post through the comment bar. */
    static void comment(FriendCircleActivity activity, String text) throws Exception {
        ListView list = activity.findViewById(R.id.circleLv);
        // Clicking the row opens the comment bar for that post; the text is then typed and sent.
        // Nothing here waits for the server, so callers await the result themselves.
        FriendCircleTest.feed(activity).getView(0, null, list).performClick();
        ((EditText) activity.findViewById(R.id.circleEt)).setText(text);
        activity.findViewById(R.id.sendTv).performClick();
    }

    /** Sends a request of the circle's model and waits for its answer: null on success, else the refusal. */
    static String answer(FriendCircleActivity activity, java.util.function.BiConsumer<FriendCircleModel, IDataRequestListener> request) throws Exception {
        // A one-slot array is used because the anonymous listener can only write to an effectively
        // final holder. It stays null until one of the data callbacks fires.
        final String[] answer = new String[1];
        // Each request gets a new `FriendCircleModel` bound to the activity for its context and
        // its failure messages.
        request.accept(new FriendCircleModel().setContext(activity).setCircleUpdateFailureMessage(activity), new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
            }

            @Override
            public void onDataSuccess(String message, String data, String extra) {
                answer[0] = "";
            }

            @Override
            public void onDataError(int errcode, String message, String extra) {
                answer[0] = message;
            }

            @Override
            public void onRequestFailure(int errcode, String message) {
                // Transport failures are prefixed so that an assertion shows them apart from a
                // server refusal.
                answer[0] = "failed: " + message;
            }
        });
        assertTrue("answered", await(() -> answer[0] != null));
        return answer[0].isEmpty() ? null : answer[0];
    }

    @Test
    public void aPostWithTwoPhotosIsCommentedAndLikedByTwoUsersAndTheAuthorDeletesHisComment() throws Exception {
        // Starts the back end before any user is registered; the author is the one left logged in.
        AppStart.launch();
        int friend = BackEndUsers.register("13800000012", PWD);
        int author = BackEndUsers.loggedIn("13800000011", PWD);
        BackEndUsers.befriend(friend, author);
        // Two photos with different colors and names, so both files are distinct uploads.
        publish("周末去爬山", photo("a.jpg", 0xFF43A047), photo("b.jpg", 0xFF1E88E5));
        CircleItem post = FriendCircleTest.feed(circle(0, 1)).getItem(0);
        assertEquals("周末去爬山", post.getContent());
        assertEquals(2, post.getPhotos().size());
        // The second photo's URL must point at the server's upload folder, which shows the file
        // was uploaded rather than left as a local path.
        assertTrue(post.getPhotos().get(1), post.getPhotos().get(1).startsWith("http://203.0.113.10:1287/Upload/file/"));

        BackEndUsers.logIn("13800000012", PWD);
        FriendCircleActivity seen = circle(0, 1);
        assertEquals("the friend sees the post in his own circle", "周末去爬山", FriendCircleTest.feed(seen).getItem(0).getContent());
        comment(seen, "风景真好");
        assertTrue(await(() -> row(seen).contains("风景真好")));
        // The first like succeeds. Repeating the same like is refused with the server's message,
        // so duplicates are rejected server-side.
        assertEquals(null, answer(seen, (model, listener) -> model.addFavorite(post.getId(), listener)));
        assertEquals("已经赞过了", answer(seen, (model, listener) -> model.addFavorite(post.getId(), listener)));
        // Viewed by the friend, the author's circle shows the like as a heart and the liker's
        // name, ending in `|` because `texts` joins each text view that way.
        assertTrue(row(circle(author, 1)), row(circle(author, 1)).contains("\u2665 13800000012|"));

        BackEndUsers.logIn("13800000011", PWD);
        FriendCircleActivity own = circle(0, 1);
        comment(own, "一起去吧");
        assertEquals(null, answer(own, (model, listener) -> model.addFavorite(post.getId(), listener)));
        // The circle is reopened so that the comments and likes come from the server. The author's
        // later comment is at index 0, so comments are listed newest first.
        CircleItem both = FriendCircleTest.feed(circle(0, 1)).getItem(0);
        assertEquals(2, both.getComments().size());
        assertEquals("一起去吧", both.getComments().get(0).getContent());
        assertEquals("\u2665 13800000011|", "\u2665 " + both.getFavorters().get(0).getUser().getName() + "|");

        CommentItem mine = both.getComments().get(0), others = both.getComments().get(1);
        // Deleting the other user's comment is refused with the server's message. Deleting one's
        // own succeeds, and the friend's comment is left alone.
        assertEquals("只能删除自己的评论", answer(own, (model, listener) -> model.deleteComment(post.getId(), others.getId(), listener)));
        assertEquals(null, answer(own, (model, listener) -> model.deleteComment(post.getId(), mine.getId(), listener)));
        CircleItem after = FriendCircleTest.feed(circle(0, 1)).getItem(0);
        assertEquals(1, after.getComments().size());
        assertEquals("风景真好", after.getComments().get(0).getContent());
    }

    /**
     * Returns the index of the first post whose content equals the text, scanning the whole
     * adapter. A missing post fails the test with an AssertionError.
     */
    static int position(FriendCircleActivity activity, String text) {
        for (int i = 0; i < FriendCircleTest.feed(activity).getCount(); i++) {
            if (text.equals(FriendCircleTest.feed(activity).getItem(i).getContent())) {
                return i;
            }
        }
        throw new AssertionError("no post " + text);
    }

    /** Clicks the like control of the post with the text, which shows before, until it shows after. */
    static void like(FriendCircleActivity activity, String text, String before, String after) throws Exception {
        ListView list = activity.findViewById(R.id.circleLv);
        // A supplier is used so that each read re-renders the row and reads the like button
        // through the holder stored as the row's tag. A label kept from before the click would
        // never change.
        java.util.function.Supplier<TextView> control = () -> ((CircleAdapter.ViewHolder) FriendCircleTest.feed(activity)
                .getView(position(activity, text), null, list).getTag()).likeBtn;
        assertEquals(before, control.get().getText().toString());
        control.get().performClick();
        assertTrue(after, await(() -> after.equals(control.get().getText().toString())));
    }

    /**
     * The likers' names are joined by single spaces and trimmed; a post with no likes gives "".
     */
    static String likers(FriendCircleActivity activity, String text) {
        StringBuilder names = new StringBuilder();
        for (FavoriteItem liker : FriendCircleTest.feed(activity).getItem(position(activity, text)).getFavorters()) {
            names.append(liker.getUser().getName()).append(' ');
        }
        return names.toString().trim();
    }

    /** Fills the friend table as the contacts list does: the circle names likers that are friends or the user. */
    static void loadFriends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] done = {false};
        // Pulls the friends of the user whose id is stored in the preferences into `EntityDB`;
        // `onEnd` sets the flag the wait polls.
        SocialApi.getInstance(app).pullAllFriends(SharePreferenceUtil.getInstance(app).getId(),
                new GetMyFriendsDataCallBack(app, EntityDB.getInstance(app)) {
                    @Override
                    public void onEnd() {
                        done[0] = true;
                    }
                });
        assertTrue("the friends loaded", await(() -> done[0]));
    }

    @Test
    public void twoFriendsLikeEachOthersPostOnTheCircleAndOneTakesHisLikeBack() throws Exception {
        AppStart.launch();
        int first = BackEndUsers.register("13800000014", PWD);
        int second = BackEndUsers.loggedIn("13800000015", PWD);
        BackEndUsers.befriend(first, second);
        // The second user, logged in by `loggedIn`, publishes first; the first user then logs in
        // and publishes, so both circles hold two posts.
        publish("第二位的帖子");
        BackEndUsers.logIn("13800000014", PWD);
        publish("第一位的帖子");
        FriendCircleActivity circle = circle(0, 2);
        // The label flips from the like text to the cancel-like text once the like went through.
        like(circle, "第二位的帖子", "赞", "取消赞");
        assertEquals("13800000014", likers(circle, "第二位的帖子"));

        BackEndUsers.logIn("13800000015", PWD);
        // Loading the friend table lets this user's circle name the first user as a liker.
        loadFriends();
        FriendCircleActivity seen = circle(0, 2);
        assertEquals("13800000014", likers(seen, "第二位的帖子"));
        like(seen, "第一位的帖子", "赞", "取消赞");

        BackEndUsers.logIn("13800000014", PWD);
        loadFriends();
        like(circle(0, 2), "第二位的帖子", "取消赞", "赞");
        FriendCircleActivity reopened = circle(0, 2);
        // After reopening, the un-liked post has no likers while the other post keeps its like, so
        // the undo touched only one post.
        assertEquals("", likers(reopened, "第二位的帖子"));
        assertEquals("13800000015", likers(reopened, "第一位的帖子"));
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheServersMessageAndAnEmptyPostIsNotSent() throws Exception {
        AppStart.launch();
        BackEndUsers.loggedIn("13800000013", PWD);
        // A text of only spaces is refused on the publish screen with a prompt, and no post is
        // sent.
        PublishFriendsCircleActivity empty = publish("  ");
        assertTrue(await(() -> texts(empty).contains("请输入想要说的话或者选取照片")));
        publish("今天天气不错");
        FriendCircleActivity own = circle(0, 1);

        // An empty comment is sent, and the refusal appears as the server's message in a toast.
        comment(own, "");
        assertTrue(await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(FriendCircleTest.feed(own).getItem(0).getComments().isEmpty());
        // The comment bar is hidden again after the refused comment, and no comment was added.
        assertEquals(View.GONE, own.findViewById(R.id.editTextBodyLl).getVisibility());
    }
}
