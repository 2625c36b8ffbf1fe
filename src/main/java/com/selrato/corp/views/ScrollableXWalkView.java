/*
 * XWalk-based web view that keeps an enclosing scrolling parent from stealing vertical drags. On a
 * move that is mostly vertical and beyond a small slop it asks parents not to intercept, and on
 * finger up it lets them intercept again. onOverScrolled does the same by scroll state: parents
 * are kept out while the page is not clamped at an edge, and may intercept once it is. The base
 * class's touch handling runs before these checks.
 */
package com.selrato.corp.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selrato.corp.widget.HighLevelXWalkView;

public class ScrollableXWalkView extends HighLevelXWalkView {
    private final static String TAG = "[XWalk]";
    float lastX = 0;
    float lastY = 0;
    int scaledTouchSlop;

    private void init() {
        // A quarter of the system touch slop, so vertical drags are claimed early.
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
    }

    public ScrollableXWalkView(Context context) {
        super(context);
        init();
    }

    public ScrollableXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                float deltaX = curX - lastX;
                float deltaY = curY - lastY;

                // With lastX 10, lastY 10 and a move to (12, 16), the ratio is 6/2 = 3 and the
                // step is above the slop, so the parent is blocked. A horizontal step of 0 gives
                // an infinite ratio, which also passes.
                if (Math.abs(deltaY) > scaledTouchSlop && Math.abs(deltaY / deltaX) > 1)
                    requestDisallowInterceptTouchEvent(true);

                // 记录
                lastX = curX;
                lastY = curY;
                break;
        }
        // Returns true for every event so the view keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // At a clamped edge the page cannot scroll further, so the parent is allowed to take over
        // the drag.
        if (!clampedX && !clampedY) requestDisallowInterceptTouchEvent(true);
        else requestDisallowInterceptTouchEvent(false);
    }
}
