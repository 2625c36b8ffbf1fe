package com.galdarix.staff.client.adapter.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import java.util.List;

/**
 * List adapter that loads its rows page by page through a presenter: load() starts at page 1,
 * next() asks for the following page, rollback() undoes next() when a page brings nothing,
 * setData() takes the rows and clear() empties the list. It also serves as the list's item-click
 * listener (no action unless a subclass overrides onItemClick).
 */
public abstract class BaseListViewWithPageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract void load();

    public abstract void next();

    public abstract void rollback();

    public abstract int getPage();

    public abstract List setData(List objects);

    public abstract void clear();

    public abstract BaseActionBarActivity getBaseActivity();

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
