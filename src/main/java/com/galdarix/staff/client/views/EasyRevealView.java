/*
 * Reveal layout that reapplies a white background and a fixed pressed color each time it is
 * attached to a window.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class EasyRevealView extends CircleRevealLayout {
    public EasyRevealView(Context context) {
        super(context);
    }

    public EasyRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyRevealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplied on every attach, so colors set earlier through setTransitionColor are
        // replaced.
        setTransitionColor(Color.WHITE, Color.parseColor("#EEEEEE"));
    }
}
