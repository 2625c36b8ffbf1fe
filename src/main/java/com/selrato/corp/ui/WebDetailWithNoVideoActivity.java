/*
 * Acts as a pass-through route. It shows its web detail layout, reads id, title and type from the
 * intent, then opens the /comment/only route with the same three values and finishes itself. The
 * WebVideoMixScene callbacks only show error toasts or load a URL into the web view, and the web
 * view is destroyed together with the activity.
 */
package com.selrato.corp.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrato.corp.capp.R;
import com.selrato.corp.ui.base.BaseCommonActivity;
import com.selrato.corp.ui.presenter.WebVideoPresenter;
import com.selrato.corp.ui.views.WebVideoMixScene;
import com.selrato.corp.widget.HighLevelXWalkView;

@Route(path = "/video/detailnovideo")
public class WebDetailWithNoVideoActivity extends BaseCommonActivity implements WebVideoMixScene {
    /**
     * 0 when the intent has no "id" extra.
     */
    @Autowired(name = "id")
    public int id;

    @Autowired(name = "title")
    public String title = "";

    @Autowired(name = "type")
    public String type;

    private HighLevelXWalkView webview;
    private AppBarLayout appbar;
    private Toolbar toolbar;
    WebVideoPresenter presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail_with_no_video);
        webview = findViewById(R.id.webview);
        appbar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Injection has to come before the build below, because that call forwards the injected
        // values.
        ARouter.getInstance().inject(this);
        // The next screen gets exactly the id, title and type this route received, including a
        // null title or type if those extras were missing.
        ARouter.getInstance()
                .build("/comment/only")
                .withInt("id", id)
                .withString("title", title)
                .withString("type", type)
                .navigation();
        // Finishing right after navigation takes this activity off the back stack, so Back from
        // the comment screen skips it.
        finish();
    }

    @Override
    public void setWebUrl(String url) {
        webview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards against the lookup not having found a web view.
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

    }

    @Override
    public void setVideoUrl(String url) {

    }
}
