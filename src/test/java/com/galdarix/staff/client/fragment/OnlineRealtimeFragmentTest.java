/*
 * Checks that menuId 7000 hosts no fragment. The shell starts NotSupportVideoWebActivity for the
 * video page with hideNavi false and finishes itself. The page's WebView exposes a JavaScript
 * interface named videoItem. Its watchVideo hands a stream address to an implicit ACTION_VIEW
 * intent, so any installed player can open it.
 */
package com.galdarix.staff.client.fragment;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.web.NotSupportVideoWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 32: the shell's menu 7000 hands over to the realtime video page, whose videos open in an
 * outside player.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRealtimeFragmentTest {

    @Test
    public void theShellOpensTheVideoPageWhoseVideosGoToAnOutsidePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MultiSeparateFragmentShellActivity shell = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 7000)).setup().get();
        // The shell is already finishing when setup() returns, so it never stays on screen.
        assertTrue("the shell gives way to the page", shell.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotSupportVideoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://d.media.example/video.html", next.getDataString());
        // The default is true, so passing requires hideNavi to be sent explicitly as false.
        assertFalse(next.getBooleanExtra("hideNavi", true));

        NotSupportVideoWebActivity page = Robolectric.buildActivity(NotSupportVideoWebActivity.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://d.media.example/video.html", shadowOf(web).getLastLoadedUrl());
        // Looked up by the name the page's script uses to reach it.
        NotSupportVideoWebActivity.VideoJump videoItem =
                (NotSupportVideoWebActivity.VideoJump) shadowOf(web).getJavascriptInterface("videoItem");
        assertNotNull("the page's script can reach videoItem", videoItem);

        // Called directly, as the page's script would call it.
        videoItem.watchVideo("http://video11.example/stream-sd/manifest.m3u8");
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://video11.example/stream-sd/manifest.m3u8", player.getDataString());
        assertTrue(player.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With no component set, the intent is implicit and the system chooses the player.
        assertEquals(null, player.getComponent());
    }
}
