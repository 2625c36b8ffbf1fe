/*
 * NestedScrollView that takes over vertical drags from its children once they pass the touch slop,
 * and swallows exceptions thrown while handling touches. When an over-scroll clamps against a
 * scroll limit, it expands or collapses the AppBarLayout that is the first child of its
 * CoordinatorLayout parent. lastY and the velocity tracker are shared between ACTION_DOWN and the
 * following events in onInterceptTouchEvent. vinit must run before any touch arrives, because it
 * supplies the slop threshold. NestedScrollingBehavior is a ScrollingViewBehavior that makes a
 * view's layout depend on any AppBarLayout sibling.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class InterceptedNestedScrollView extends NestedScrollView {
    boolean     intercepted                  = false;
    /**
     * Cached from the parent each time onOverScrolled reaches a clamped limit.
     */
    CoordinatorLayout coordinatorLayout        = null;
    AppBarLayout      appBar                   = null;
    /**
     * clampedY from the most recent onOverScrolled call.
     */
    boolean     clampedY = false;
    /**
     * Touch slop in pixels; a move farther than this from the down position is intercepted.
     */
    int minslop;
    int scaledMinimumFlingVelocity;
    int scaledMaximumFlingVelocity;
    /**
     * Obtained lazily in onInterceptTouchEvent and recycled on cancel, up or a move within slop.
     */
    VelocityTracker mVelocityTracker;
    /**
     * Y of the last ACTION_DOWN in view coordinates; it is not updated while moving.
     */
    int lastY;
    private int mPointerId;

    public static class NestedScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {
        public NestedScrollingBehavior() {
        }

        public NestedScrollingBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(final CoordinatorLayout
                                               parent, final View
                                               child,
                                       final View dependency) {
            // Any AppBarLayout among the siblings counts as a dependency.
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(final
                                              CoordinatorLayout parent,
                                              final View child,
                                              final View
                                                      dependency) {
            return super.onDependentViewChanged(parent, child,
                    dependency);
        }

        @Override
        public boolean onRequestChildRectangleOnScreen(final
                                                       CoordinatorLayout coordinatorLayout, final View child,
                                                       final Rect rectangle, final boolean
                                                               immediate) {
            return super.onRequestChildRectangleOnScreen
                    (coordinatorLayout, child, rectangle,
                            immediate);
        }

    }

    private static final String TAG = "InterceptedScrollView";

    public InterceptedNestedScrollView(final Context context,
                                       final AttributeSet
                                               attrs) {
        super(context, attrs);
        vinit(context);
    }

    public InterceptedNestedScrollView(Context context) {
        super(context);
        vinit(context);
    }

    /**
     * Any exception from the scroll handling is printed, and the event is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            //Ingore exception
            return true;
        }
    }


    /**
     * Called by both constructors; the thresholds are read from ViewConfiguration, so they are in
     * device pixels.
     */
    public void vinit(Context context) {
        setNestedScrollingEnabled(true);
        minslop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaledMinimumFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scaledMaximumFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }


    @Override
    protected void onOverScrolled(final int scrollX, final int
            scrollY, final boolean clampedX, final boolean
                                          clampedY) {
        // super applies the scroll first, so getScrollY() already reflects scrollY in the branches
        // below.
        super.onOverScrolled(scrollX, scrollY, clampedX,
                clampedY);
        this.clampedY = clampedY;
        // Clamped at scrollY 0 means the top edge was hit, so the app bar is expanded.
        if(scrollY == 0 && clampedY){
            ViewParent parent = getParent();
            if(parent instanceof CoordinatorLayout) {
                coordinatorLayout = ((CoordinatorLayout) parent);
                // Lets dependent behaviors, such as NestedScrollingBehavior, react before the app
                // bar changes.
                coordinatorLayout.dispatchDependentViewsChanged(InterceptedNestedScrollView.this);
                // Only the first child of the CoordinatorLayout is checked for an AppBarLayout.
                View child = coordinatorLayout.getChildAt(0);
                if(child instanceof AppBarLayout){
                    appBar = ((AppBarLayout) child);
                    appBar.setExpanded(true);
                }
            }


        }else if(scrollY == getScrollY() && clampedY){
            ViewParent parent = getParent();
            if(parent instanceof CoordinatorLayout) {
                coordinatorLayout = ((CoordinatorLayout) parent);
                coordinatorLayout.dispatchDependentViewsChanged(InterceptedNestedScrollView.this);
                View child = coordinatorLayout.getChildAt(0);
                if(child instanceof AppBarLayout){
                    appBar = ((AppBarLayout) child);
                    appBar.setExpanded(false);
                }
            }

        }

    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {

        if(mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }

        VelocityTracker vt = mVelocityTracker;

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Reference point for the slop check on later MOVE events.
                lastY = (int) ev.getY();


                mVelocityTracker.addMovement(ev);
                mPointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not the previous move. With a slop of
                // 16, a finger 20 px away is intercepted and one 10 px away is not.
                float dy = Math.abs(ev.getY() - lastY);

                vt.computeCurrentVelocity(1000,
                        scaledMaximumFlingVelocity);


                if(dy > minslop){
                    return true;
                }

            // A MOVE within slop falls through to here, so the tracker is released and super
            // decides.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                releaseVelocityTracker();
                break;
        }

        //下面会丢弃滑动事件继续滑动
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Nulling the field makes the next event obtain a fresh tracker.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
