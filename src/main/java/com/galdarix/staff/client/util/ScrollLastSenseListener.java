/*
 * Calls onScrollLast when a ListView or a RecyclerView stops scrolling with its last item visible,
 * so one subclass can serve either list type. For RecyclerView, onScrolled caches the last visible
 * position, and the idle-state callback compares it with the adapter's item count. The layout
 * manager must be a LinearLayoutManager or the cast fails.
 */
package com.galdarix.staff.client.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * 用户对listview滑到底部的敏感
 */

public abstract class ScrollLastSenseListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == SCROLL_STATE_IDLE) {
            // Example: with 20 items, a last visible index of 19 equals 20-1, so the callback
            // fires.
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                onScrollLast();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * 滑到底部
     */
    public abstract void onScrollLast();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount()) {
            onScrollLast();
        }
    }

    /**
     * Starts at 0, so with a one-item adapter an idle event before any scroll already counts as
     * reaching the end.
     */
    int lastVisibleItem = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();


    }
}
