/*
 * XWalk-based web view that acts as a nested-scrolling child, handing its own vertical drags to a
 * nested-scrolling parent through NestedScrollingChildHelper. On each touch the base class's
 * handling runs first. Then ACTION_DOWN records the y position and starts a vertical nested
 * scroll, ACTION_MOVE sends the movement as a pre-scroll and then a scroll once it passes a slop,
 * and ACTION_UP stops the nested scroll. Every NestedScrollingChild method delegates to the
 * helper, and most also log through KLog.
 */
package com.selrato.corp.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.socks.library.KLog;

public class NestedScrollableXWalkView extends ScrollableXWalkView implements NestedScrollingChild {
    public static final String TAG = "Child";
    private NestedScrollingChildHelper mNestedScrollingChildHelper;
    private float scrollLastY;
    private int mScaledTouchSlop;

    /**
     * The helper is created before setNestedScrollingEnabled(true) because the overridden setter
     * calls straight into it.
     */
    private void init() {
        // A quarter of the system touch slop, the smallest move that is passed on to the parent.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
        mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        // 进行手动设置，使可以滑动
        setNestedScrollingEnabled(true);
    }

    public NestedScrollableXWalkView(Context context) {
        super(context);
        init();
    }

    public NestedScrollableXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mNestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        KLog.d(" isNestedScrollingEnabled: " + mNestedScrollingChildHelper.isNestedScrollingEnabled());
        return mNestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        KLog.d("startNestedScroll: " + axes);
        return mNestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        KLog.d("stopNestedScroll");
        mNestedScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        KLog.d("hasNestedScrollingParent:" + mNestedScrollingChildHelper.hasNestedScrollingParent());
        return mNestedScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        KLog.d("dispatchNestedScroll: dx" + dxConsumed + " dy:" + dyConsumed);
        return mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        KLog.d("dispatchNestedPreScroll: dx" + dx + " dy:" + dy);
        return mNestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        KLog.d("dispatchNestedFling: velocityX:" + velocityX + " velocityY:" + velocityY + "  consumed:" + consumed);
        return mNestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        KLog.d("dispatchNestedPreFling: velocityX:" + velocityX + " velocityY:" + velocityY);
        return mNestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        // 获取当前点y坐标
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录起始位置
                scrollLastY = y;
                // Starting the nested scroll here lets the helper find a parent that accepts
                // vertical scrolling before any move is dispatched.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:

                // 滚动的y距离
                float dy = y - scrollLastY;
                // mScaledTouchSlop 一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件。如果小于这个距离就不触发移动控件
                if (Math.abs(dy) < mScaledTouchSlop) break;

                // The sign is flipped to match nested-scroll direction: a finger moving from y 100
                // to y 60 gives dy -40 and sends 40. Null arrays mean any share the parent
                // consumes is ignored, and the full distance is then reported as consumed with
                // nothing left unconsumed.
                dispatchNestedPreScroll(0, -(int) dy, null, null);
                dispatchNestedScroll(0, -(int) dy, 0, 0, null);
                // Only updated after a dispatch, so moves smaller than the slop add up until
                // together they pass it.
                scrollLastY = y;

                break;
            case MotionEvent.ACTION_UP:
                // 停止移动
                // 停止嵌套滚动
                stopNestedScroll();

                break;
        }

        // Returns true for every event, so this view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Last clamp state and vertical scroll position reported by onOverScrolled.
     */
    boolean mClampedY;
    int pageScrollY = 0;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        mClampedY = clampedY;
        pageScrollY = scrollY;
    }
}
