/*
 * Runs the video comment screen and the portal's video link against the running back end. The
 * first case signs in and opens VideoWithCommentActivity for video 2. It then adds a comment,
 * likes it, reloads with refresh and deletes it, using VideoCommentsTest.row to bind rows. The
 * second case fetches the portal home page over HTTP and finds the link labelled with the video
 * title. It hands that link to the home tab's WebViewClient and checks the screen that
 * AppStart.follow returns. The first case expects the video to start with no comments, so that its
 * list holds only the header.
 */
package com.selrato.corp.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.staff.client.fragment.HomePageFragment;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BackEndUsers;
import com.selrato.corp.capp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galdarix.staff.client.ui.AccountTestSupport.await;
import static com.galdarix.staff.client.ui.AccountTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the back end as the start runs it: a video's comments are listed,
 * added, liked and deleted; the portal's link to a video opens the app's video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoOnBackEndTest {

    static RecyclerView comments(Activity activity) {
        return activity.findViewById(R.id.comment_list);
    }

    @Test
    public void aVideosCommentsAreListedAddedLikedAndDeleted() throws Exception {
        AppStart.launch();
        BackEndUsers.loggedIn("13800000031", "video123");
        VideoWithCommentActivity video = Robolectric.buildActivity(VideoWithCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoWithCommentActivity.class)
                        .putExtra("id", 2).putExtra("type", "video").putExtra("title", "制氧机使用演示")).setup().get();
        RecyclerView list = comments(video);

        ((EditText) video.findViewById(R.id.comment_edit)).setText("演示很清楚");
        video.findViewById(R.id.submit_comment).performClick();
        // The 2 items are the header and the new comment, and the row shows the account's login as
        // the author's name.
        assertTrue("the comment is listed", await(() -> list.getAdapter().getItemCount() == 2));
        View comment = VideoCommentsTest.row(list, 1);
        assertTrue(texts(comment).toString(), texts(comment).contains("13800000031") && texts(comment).contains("演示很清楚"));

        comment.findViewById(R.id.likes_count).performClick();
        assertTrue("liked", await(() -> "1".contentEquals(((TextView) VideoCommentsTest.row(list, 1).findViewById(R.id.likes_count)).getText())));
        // refresh loads the list from the server again; a count still at 1 afterwards shows the
        // like was stored and not only counted on screen.
        video.refresh();
        assertTrue("the like is kept", await(() -> ((TextView) VideoCommentsTest.row(list, 1).findViewById(R.id.likes_count)).getText().toString().equals("1")
                && list.getAdapter().getItemCount() == 2));

        // an empty comment is refused: the client adds nothing
        video.findViewById(R.id.submit_comment).performClick();
        // A long press on the comment opens a dialog whose first item deletes it. The count then
        // drops to the header alone, and it stays there after another refresh.
        VideoCommentsTest.row(list, 1).findViewById(R.id.comment_item).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue("deleted", await(() -> list.getAdapter().getItemCount() == 1));
        video.refresh();
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void thePortalsLinkToAVideoOpensTheVideoScreenWithItsComments() throws Exception {
        MainTabBarActivity main = (MainTabBarActivity) AppStart.launch();
        // ARouter keeps the Application of the test that first initialised it
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                "mContext", RuntimeEnvironment.getApplication());
        String page;
        try (InputStream in = new URL("http://203.0.113.10:1009/mobile/home/index").openStream()) {
            // The "\A" delimiter matches only at the start of the input, so next() returns the
            // whole page as one string.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Captures the href of the anchor whose text is the video title; the HTML's "&amp;" is
        // turned back into '&' before the address is used.
        Matcher link = Pattern.compile("href=\"(qtv4app://video/detail[^\"]*)\">制氧机使用演示<").matcher(page);
        assertTrue(page, link.find());

        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        WebView web = WebPortalTest.findWebView(((HomePageFragment) home).getXWalkView());
        // A true result means the client handled the app scheme itself instead of loading it in
        // the page; AppStart.follow then gives back the activity that was started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        Activity shown = AppStart.follow(main);
        assertEquals(VideoWithCommentActivity.class, shown.getClass());
        VideoWithCommentActivity video = (VideoWithCommentActivity) shown;
        // The link's parameters end up in the activity's id and type fields, and the header at row
        // 0 shows the title.
        assertEquals(2, video.id);
        assertEquals("video", video.type);
        assertTrue(texts(VideoCommentsTest.row(comments(video), 0)).contains("制氧机使用演示"));
    }
}
