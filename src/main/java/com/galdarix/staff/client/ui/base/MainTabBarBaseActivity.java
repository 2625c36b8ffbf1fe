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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        tabHost = new FragmentTabHost(this);
        tabHost.setId(android.R.id.tabhost);
        LinearLayout tabHostInner = new LinearLayout(this);
        tabHostInner.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabWidget = new TabWidget(this);
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setDividerDrawable(null);
        tabHostInner.addView(tabWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        tabHostInner.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
        tabHost.addView(tabHostInner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(tabHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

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
