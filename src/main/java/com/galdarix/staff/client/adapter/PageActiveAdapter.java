/*
 * Lets a subclass page through results held in the ArrayAdapter's own item list. nextPage,
 * nextPages and refresh change the page counter and then call the subclass's load. The subclass
 * fetches that page and passes the items to simpleAppendDataHandling. That method clears the list
 * on page 1, steps the page back when a page comes back empty, appends the items, notifies the
 * view and then calls endLoading. The page stays 0 until refresh or nextPage first moves it.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galdarix.staff.client.interfaces.AsPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PageActiveAdapter<I> extends ArrayAdapter<I> implements AsPage {
    List<I> data = new ArrayList<>();
    int page;
    protected Activity context;
    private int status;

    public PageActiveAdapter(Activity context) {
        // A new empty ArrayList is passed so that add, addAll and clear work on a mutable list
        // that the ArrayAdapter owns.
        super(context, 0, new ArrayList<I>());
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Copies the current items into a new list, so changing the returned list does not touch the
     * adapter.
     */
    public List<I> getData() {
        List<I> data = new ArrayList<>();
        for (int i = 0; i < getCount(); i++)
            data.add(getItem(i));
        return data;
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

    @Override
    public void addAll(Collection<? extends I> collection) {
        // Uses the platform's bulk addAll above API level 11 and adds items one at a time
        // otherwise.
        if (Build.VERSION.SDK_INT > 11) {
            super.addAll(collection);
        } else {
            for (Object o : collection)
                add((I) o);
        }
    }

    public void simpleAppendDataHandling(List<I> items) {
        // Page 1 means a refresh, so the old rows are dropped before the new ones are appended.
        if (getPage() == 1) {
            clear();
        }
        if (items.isEmpty()) {
            Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
            rollback();
        }
            addAll(items);
        notifyDataSetChanged();
        // Runs only after the view has been notified, so the new rows are in place when loading
        // ends.
        endLoading();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public abstract void load();

    public abstract void endLoading();
}
