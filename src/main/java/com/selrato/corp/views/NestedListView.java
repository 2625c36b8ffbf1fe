/*
 * ListView meant to sit inside another scrolling container. During a touch it stops parents from
 * intercepting once a move is mostly vertical and larger than a small slop, and lets them
 * intercept again on finger up. onOverScrolled also switches parent interception: while the list
 * is not clamped at an edge parents are kept out, and once it is clamped they may take over. Every
 * event is also fed to a GestureDetector, whose listener methods only return fixed values.
 */
package com.selrato.corp.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class NestedListView extends ListView implements GestureDetector.OnGestureListener {
    float lastX = 0;
    float lastY = 0;
    int scaledTouchSlop;
    GestureDetector gestureDetector;

    public NestedListView(Context context) {
        super(context);
        init();
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A quarter of the system touch slop, so vertical drags are claimed after very little
        // movement.
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
        gestureDetector = new GestureDetector(getContext(), this);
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

                // Needs the vertical step to beat the slop and to exceed the horizontal step. For
                // deltaX 2 and deltaY 6 the ratio is 3, so parents are blocked. A deltaX of 0
                // gives an infinite ratio, which also passes.
                if (Math.abs(deltaY) > scaledTouchSlop && Math.abs(deltaY / deltaX) > 1)
                    requestDisallowInterceptTouchEvent(true);

                // 记录
                lastX = curX;
                lastY = curY;
                break;
        }
        gestureDetector.onTouchEvent(ev);
        // Returns true for every event, so the list keeps receiving the rest of each gesture it
        // was given.
        return true;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Not clamped means the list could still scroll, so parents are kept out; at an edge they
        // may take the gesture.
        if (!clampedX && !clampedY) requestDisallowInterceptTouchEvent(true);
        else requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }
}
