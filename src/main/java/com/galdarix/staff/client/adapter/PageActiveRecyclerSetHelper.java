/*
 * Keeps the same page counter and load/append flow as the adapter variants, but without extending
 * any adapter class. Items build up in the data list, and getItemCount, getCount and getItem read
 * that list. Unlike the adapter variants, it calls no notifyDataSetChanged. Anything shown from
 * data is updated only by what endLoading or the caller does.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.widget.Toast;

import com.galdarix.staff.client.interfaces.AsPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PageActiveRecyclerSetHelper<I> implements AsPage {
    List<I> data = new ArrayList<>();
    int page;
    protected Activity context;
    private int status;

    public PageActiveRecyclerSetHelper(Activity context) {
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

    /**
     * Delegates to getCount, so it is data.size().
     */
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void nextPages(int steplength) {
        page += steplength;
        load();
    }

    @Override
    public void rollback() {
        // Steps back one page with no reload. The next nextPage then asks for the same page again.
        page--;
    }

    @Override
    public void refresh() {
        page = 1;
        load();
    }

    public void addAll(Collection<? extends I> collection) {
        data.addAll(collection);
    }

    public void simpleAppendDataHandling(List<I> items) {
        if (getPage() == 1) {
            // Page 1 replaces the whole list. Later pages append to it.
            data.clear();
        }
        if (items.isEmpty()) {
            Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
            rollback();
        }
        addAll(items);
        // Called right after the append, with no view notification in between.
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

    public long getItemId(int position) {
        return position;
    }

    public abstract void load();

    public abstract void endLoading();
}
