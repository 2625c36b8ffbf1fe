/*
 * Calls a subclass's next() to load another page when a RecyclerView with a LinearLayoutManager
 * comes to rest at the end of the current page. onScrolled records the last visible position, and
 * onScrollStateChanged compares it with page times count, advancing page after each next().
 * setPage lets the caller reset or correct the counter.
 */
package com.galdarix.staff.client.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 嗅觉滚动滑到底部，可以实现下一页UI，也可以实现异步请求网络数据
 */

public abstract class RecycleOnScrollBottomListener extends RecyclerView.OnScrollListener {


    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private int position;
    /**
     * 1-based count of pages already loaded; with count items per page, the last loaded index is
     * page*count-1.
     */
    private int page = 1;
    private int count;
    private int maxLength = 0;

    protected RecycleOnScrollBottomListener(Context context, LinearLayoutManager linearLayoutManager, int count) {
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        this.count = count;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        position = linearLayoutManager.findLastVisibleItemPosition();
        Log.i("TAG", "position:" + String.valueOf(position));
    }

    /**
     * 设置请求的页
     *
     * @param page
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


        Log.i("TAG", "page:" + String.valueOf(page));
        // Example: with count 10 and page 1, an idle stop at last visible index 9 gives 10 == 10,
        // so next() runs and page becomes 2. A short final page never matches, so loading stops
        // there.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && position + 1 == (page * count)) {

            Log.i("TAG", "next page");
            next();
            page++;
        } else {
            // maxLength keeps the farthest position seen; once it passes 10, the inner branch
            // repeats the page-end check.
            if (maxLength < position) {
                maxLength = position;
            } else {
                if (maxLength > 10) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            position >= maxLength && position + 1 == page * count) {
                        Log.i("TAG", "next page");
                        next();
                        page++;
                    }
                }

            }
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    /**
     * 滑到一页底部时加载下一页
     */
    public abstract void next();


}
