/*
 * ScrollView that intercepts a touch stream only when its own logic wants to and the gesture
 * detector reports a drag that is more vertical than horizontal, leaving other drags to children
 * such as a web view.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class WithWebViewScrollView extends ScrollView {
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public WithWebViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the detector only sees events for which the ScrollView
        // already wants to intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Compares per-event deltas: 8 px vertical against 3 px horizontal returns true, and
            // equal deltas return false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
