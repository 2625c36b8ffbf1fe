/*
 * Measures every adapter position once, sums child sizes along the orientation, takes the largest
 * size across it, and then adds padding. An EXACTLY spec from the parent still wins in either
 * direction. Each child is fetched from the recycler, measured and recycled straight away, so the
 * later layout pass binds the children again.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every child, so a vertical RecyclerView inside a scrolling
 * parent is as tall as all its items.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child;
            try {
                // Stops at the first position the recycler cannot provide and keeps what has been
                // summed so far.
                child = recycler.getViewForPosition(i);
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width);
            // Height is measured unconstrained so each item reports its full size; width follows
            // the parent's spec minus padding.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), params.height);
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            recycler.recycleView(child);
            // Example, vertical: items 100 and 120 px tall with no margins, plus 8 px top and
            // bottom padding, give a height of 236.
            if (getOrientation() == HORIZONTAL) {
                width += childWidth;
                height = Math.max(height, childHeight);
            } else {
                height += childHeight;
                width = Math.max(width, childWidth);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // For AT_MOST, the summed size is used even when it exceeds the given limit.
        if (widthMode == View.MeasureSpec.EXACTLY) width = widthSize;
        if (heightMode == View.MeasureSpec.EXACTLY) height = heightSize;
        setMeasuredDimension(width, height);
    }
}
