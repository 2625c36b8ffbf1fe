/*
 * Page script gets a JavaScript object named videoItem on top of the WebActivity browser. Its
 * watchVideo(url) call hands a video to an external app through an ACTION_VIEW intent. The
 * launchers match the base class's, but they open this subclass, so pages shown there can call
 * videoItem.
 */
package com.galdarix.staff.client.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * 功能：播不了的视频用外部浏览器来播
 */
public class NotSupportVideoWebActivity extends WebActivity
{

    public static void startWebActivity(Context ctx, Uri data)
    {
        Intent intent = new Intent();
        intent.setData(data);
        intent.setClass(ctx, NotSupportVideoWebActivity.class);
        ctx.startActivity(intent);
    }

    public static void startWebActivity(Context ctx, Uri data, boolean hideNavi)
    {
        Intent intent = new Intent();
        intent.setData(data);
        intent.putExtra("hideNavi", hideNavi);
        intent.setClass(ctx, NotSupportVideoWebActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because webview is assigned there. Page script reaches
        // the bridge as window.videoItem.
        webview.addJavascriptInterface(new VideoJump(), "videoItem");
    }

    public class VideoJump {

        /**
         * On API 17 and later, page script can call only methods that carry this annotation.
         */
        @JavascriptInterface
        public void watchVideo(String videoUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
            // With the BROWSABLE category, resolution only picks activities that accept links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        }

    }

}
