package com.galdarix.staff.client.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.util.Logger;

/**
 * Tab host screen. The subclass names the tabs (getTitleArray), their fragments
 * (getFragmentArray, same order) and the view of each tab button (getTabItemView). The layout is
 * built in code: the fragment area on top and the tab bar at the bottom.
 */
public abstract class MainTabBarBaseActivity extends BaseActivity {
    private FragmentTabHost tabHost;

    public abstract View getTabItemView(int index);

    public abstract String[] getTitleArray();

    public abstract Class[] getFragmentArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentTabHost looks the fragment area up among its own children, so it holds all of
        // them: the fragment area on top, the tab bar below it and the (empty) tab content.
        tabHost = new FragmentTabHost(this);
        tabHost.setId(android.R.id.tabhost);
        LinearLayout inner = new LinearLayout(this);
        inner.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        inner.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TabWidget tabWidget = new TabWidget(this);
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setDividerDrawable(null);
        inner.addView(tabWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        inner.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
        tabHost.addView(inner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(tabHost);

        tabHost.setup(this, getSupportFragmentManager(), content.getId());
        String[] titles = getTitleArray();
        Class[] fragments = getFragmentArray();
        for (int i = 0; i < titles.length && i < fragments.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(getTabItemView(i)), fragments[i], null);
        }
    }

    public FragmentTabHost getTabhost() {
        return tabHost;
    }

    /** IM pushes are handled by the tab fragments themselves; the host only logs them. */
    @Override
    public void getMessage(TranObject o) {
        Logger.d(this, "message for tab host: " + (o == null ? null : o.getDataType()));
    }
}
