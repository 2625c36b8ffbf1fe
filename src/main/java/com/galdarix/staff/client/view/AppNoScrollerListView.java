/*
 * Measures the list with an AT_MOST height large enough for any content, so ListView lays out
 * every row and reports their total height instead of scrolling.
 */
package com.galdarix.staff.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView as tall as all its rows, for lists nested in scrolling containers. */
public class AppNoScrollerListView extends ListView {
    public AppNoScrollerListView(Context context) {
        super(context);
    }

    public AppNoScrollerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppNoScrollerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two keeps the size within the bits MeasureSpec reserves for
        // it, leaving the top two bits for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
