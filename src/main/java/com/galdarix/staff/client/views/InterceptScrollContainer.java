/*
 * LinearLayout that intercepts every touch event, so its children never receive touches and its
 * own onTouchEvent handles them all.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout {
    public InterceptScrollContainer(Context context, AttributeSet
            attrs) {
        super(context, attrs);
    }

    public InterceptScrollContainer(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        Log.i("pdwy", "ScrollContainer " +
                "onInterceptTouchEvent");
        // True from ACTION_DOWN onward also keeps later events of the gesture from reaching
        // children.
        return true;
    }
}
