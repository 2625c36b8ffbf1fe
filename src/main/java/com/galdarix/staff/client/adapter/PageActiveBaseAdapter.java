/*
 * Gives a plain BaseAdapter the same paging flow as PageActiveAdapter: the page counter is moved,
 * then load runs, and the loaded items come back through simpleAppendDataHandling. Items are kept
 * in the package-visible data list, which getCount and getItem read. Subclasses supply load,
 * endLoading and getView.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.galdarix.staff.client.interfaces.AsPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PageActiveBaseAdapter<I> extends BaseAdapter implements AsPage {
    /**
     * Backing list for getCount and getItem; simpleAppendDataHandling clears it and appends to it.
     */
    List<I> data = new ArrayList<>();
    int page;
    protected Activity context;
    private int status;

    public PageActiveBaseAdapter(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    @Override
    public int stepLength(int defautLenth) {
        return 1;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void nextPage() {
        page++;
        load();
    }

    @Override
    public void nextPages(int steplength) {
        page += steplength;
        load();
    }

    @Override
    public void rollback() {
        page--;
    }

    @Override
    public void refresh() {
        page = 1;
        load();
    }

    /**
     * Appends without notifying; simpleAppendDataHandling calls notifyDataSetChanged itself
     * afterwards.
     */
    public void addAll(Collection<? extends I> collection) {
        data.addAll(collection);
    }

    public void simpleAppendDataHandling(List<I> items) {
        // On page 1 the old items are dropped. An empty later page only steps the page back, so
        // the rows already shown stay.
        if (getPage() == 1) {
            data.clear();
        }
        if (items.isEmpty()) {
            Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
            rollback();
        }
        addAll(items);
        notifyDataSetChanged();
        endLoading();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }



    public int getCount() {
        return data.size();
    }

    public I getItem(int position) {
        return data.get(position);
    }

    /**
     * The id is just the position, so it changes when items shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public abstract void load();

    public abstract void endLoading();
}
