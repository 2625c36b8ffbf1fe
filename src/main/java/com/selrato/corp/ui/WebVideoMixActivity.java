/*
 * Used as the /video/detail route. onCreate inflates the mixed video-and-web layout, injects id,
 * title and type, forwards them to /video/withcomments and finishes at once. The scene callbacks
 * set the player's source and press its start button, put a Glide-loaded thumbnail on the player,
 * load a URL into the web view, or show error toasts. The web view is destroyed in onDestroy.
 */
package com.selrato.corp.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.selrato.corp.capp.R;
import com.selrato.corp.ui.presenter.WebVideoPresenter;
import com.selrato.corp.ui.views.WebVideoMixScene;
import com.selrato.corp.views.ScrollableXWalkView;

/**
 * 这里展现视频和html混用的样式
 *
 */
@Route(path = "/video/detail")
public class WebVideoMixActivity
        extends VideoPlaybackActivity
        implements WebVideoMixScene {

    /**
     * 0 when the intent has no "id" extra.
     */
    @Autowired(name = "id")
    public int id;

    @Autowired(name = "title")
    public String title = "";

    @Autowired(name = "type")
    public String type;

    WebVideoPresenter presenter = null;
    ScrollableXWalkView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video_mix);


        webview = findViewById(R.id.webview);
        // Runs before the build so the forwarded extras hold the received values, not the field
        // defaults.
        ARouter.getInstance().inject(this);
        ARouter.getInstance()
                .build("/video/withcomments")
                .withInt("id", id)
                .withString("title", title)
                .withString("type", type)
                .navigation();
        // Finishing right away keeps this screen off the back stack behind the comment screen.
        finish();
    }

    @Override
    public void setVideoUrl(String url) {
        setPlayUri(url, false, null);
        // Pressing the start button programmatically starts playback as soon as the source is set.
        mVideoView.getStartButton().performClick();
    }

    @Override
    public void setWebUrl(String url) {
        webview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.onDestroy();
        }
    }

    @Override
    public void pleaseCheckYourNetwork(Throwable t) {
        Toast.makeText(this, "获取数据错误，请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void serverError() {
        Toast.makeText(this, "服务器走神了，请稍后再来吧", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notfound() {
        Toast.makeText(this, "内容已不存在", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setThumbUrl(String url) {
        // Unlike VideoWithCommentActivity, this thumbnail load has no try/catch, so an exception
        // here propagates to the caller.
        ImageView imageView = new ImageView(this);
        Glide.with(this).load(url).into(imageView);
        mVideoView.setThumbImageView(imageView);
    }
}
