/*
 * Wraps ViewPager so that an exception thrown by the base class while handling or intercepting a
 * touch is printed and swallowed instead of crashing. The event is then reported as not consumed.
 */
package com.selrato.corp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IMRecentViewPager extends ViewPager {
    public IMRecentViewPager(Context context) {
        super(context);
    }

    public IMRecentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when the super call throws, so the touch counts as unhandled and may go to
        // other views.
        boolean consume = false;
        try {
            consume = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consume;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean consume = false;
        try {
            consume = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consume;
    }
}
