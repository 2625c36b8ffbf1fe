/*
 * Hosts one FriendCircleFragment in a FrameLayout built in code, and fills the fragment from the
 * route's extras on first creation only. The container's generated id is saved in
 * onSaveInstanceState and reused after recreation. This lets the fragment manager put the restored
 * fragment back into a view with the same id.
 */
package com.selrato.corp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrato.corp.ui.fragment.FriendCircleFragment;

/**
 * 广场/相册/朋友圈的独立页面，承载FriendCircleFragment。
 * 通过 /square/index 打开，extras：type（服务路径）、title、category、id、State、targetUid
 */
@Route(path = "/square/index")
public class SquareActivity extends AppCompatActivity {

    private static final String KEY_CONTAINER_ID = "containerId";

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FrameLayout container = new FrameLayout(this);
        // A new id on every creation would leave the restored fragment without a matching
        // container, so the saved id is reused and a new one is generated only when none was
        // saved.
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId())
                : View.generateViewId();
        container.setId(containerId);
        setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // After recreation the fragment manager restores the existing fragment itself, so adding
        // one here again would stack a second copy.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("type");
            String title = getIntent().getStringExtra("title");
            FriendCircleFragment fragment = new FriendCircleFragment();
            // setService is called only for a non-null type, but setTitleAndTypeAndId receives the
            // type even when it is null; a missing id or targetUid becomes 0.
            if (type != null) {
                fragment.setService(type);
            }
            fragment.setTitleAndTypeAndId(getIntent().getIntExtra("id", 0), type, title);
            fragment.setCategory(getIntent().getStringExtra("category"));
            fragment.setStateParams(getIntent().getStringExtra("State"));
            fragment.setTargetUid(getIntent().getIntExtra("targetUid", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }
}
