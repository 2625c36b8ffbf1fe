package com.galdarix.staff.client.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.ProductShelterFragment;
import com.galdarix.staff.client.util.Logger;

/**
 * Tab host screen: the fragment area on top and the tab bar at the bottom. A subclass names the
 * tabs (getTitleArray), their fragments (getFragmentArray, same order) and the view of each tab
 * button (getTabItemView). Started as it is (LoadUrlDialog's gotoEggProductList), it has one tab:
 * the egg product list.
 */
public class MainTabBarBaseActivity extends BaseActivity {
    @BindView(android.R.id.tabhost)
    FragmentTabHost tabHost;

    public View getTabItemView(int index) {
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, null);
        tab.setText(getTitleArray()[index]);
        return tab;
    }

    public String[] getTitleArray() {
        return new String[]{getString(R.string.main_tab_egg_products)};
    }

    public Class[] getFragmentArray() {
        return new Class[]{ProductShelterFragment.class};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_bar);

        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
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
