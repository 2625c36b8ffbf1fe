/*
 * Holds a title bar, a media player and a nested-scrolling web view in one screen. The player's
 * life follows the activity: onStart starts it, onStop stops background and foreground playback,
 * and onDestroy stops it if needed, releases it and drops the references.
 */
package com.selrato.corp.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.selrato.corp.capp.R;
import com.selrato.corp.ijk.widget.MediaPlayerView;
import com.selrato.corp.views.NestedScrollableXWalkView;

import razerdp.github.com.baseuilib.widget.common.TitleBar;

public class WebVideoMixWithCommentActivity extends BaseActivity {
    TitleBar titlebar;
    MediaPlayerView mediaplayer;
    NestedScrollableXWalkView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video_mix_with_comment);
        ButterKnife.bind(this);
        titlebar = findViewById(R.id.titlebar);
        mediaplayer = findViewById(R.id.mediaplayer);
        webview = findViewById(R.id.webview);
        // The activity's own title is cast to String for the title bar.
        titlebar.setTitle((String) getTitle());
        titlebar.setLeftText("返回");
        titlebar.setLeftIcon(R.drawable.back_left);
        // The left "返回" button finishes the activity and reports the click as handled. The right
        // button is left unhandled.
        titlebar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onLeftClick(View v, boolean isKeyBoardClick) {
                finish();
                return true;
            }

            @Override
            public boolean onRightClick(View v, boolean isKeyBoardClick) {
                return false;
            }
        });

        // The web view always opens this fixed page.
        webview.loadUrl("http://www.bilibili.com/");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts again on every onStart, after onStop stopped playback.
        mediaplayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaplayer.stopBackgroundPlay();
        mediaplayer.stopPlayback();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if still playing, but release always runs. The fields are set
        // to null so later calls find nothing to use.
        if (mediaplayer != null) {
            if (mediaplayer.isPlaying()) {
                mediaplayer.stopBackgroundPlay();
                mediaplayer.stopPlayback();
            }
            mediaplayer.release();
            mediaplayer = null;
        }
        if (webview != null) {
            webview.onDestroy();
            webview = null;
        }
    }
}
