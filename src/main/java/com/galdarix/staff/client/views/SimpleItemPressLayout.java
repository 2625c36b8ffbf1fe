/*
 * FrameLayout for list rows that sets common_listitem as its background in each constructor;
 * because this runs after the superclass constructor, it replaces any background given in XML.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.talleren.baselibrary.R;

/**
 * 一个用来给ListView图标选项按下悬浮的layout
 */

public class SimpleItemPressLayout extends FrameLayout {

    public SimpleItemPressLayout(Context context) {
        super(context);
        init();
    }

    public SimpleItemPressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleItemPressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.common_listitem);
    }
}
