// Stand-in for recyclerview-flexibledivider (com.yqritc.recyclerviewflexibledivider): a support
// RecyclerView.ItemDecoration that draws a horizontal divider of the given size (px) below each
// item except the last, inset left and right by the given margin (px).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final int leftMargin;
    private final int rightMargin;
    private final int size;
    private final Paint paint = new Paint();

    protected HorizontalDividerItemDecoration(Builder builder) {
        this.leftMargin = builder.leftMargin;
        this.rightMargin = builder.rightMargin;
        this.size = builder.size;
        this.paint.setColor(builder.color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (size <= 0) {
            return;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private int leftMargin;
        private int rightMargin;
        private int size = DEFAULT_SIZE;
        private int color = Color.parseColor("#DDDDDD");

        /** The context is not needed for a plain colour divider. */
        public Builder(Context context) {
        }

        /** The same margin (px) on the left and the right end of the divider. */
        public Builder margin(int margin) {
            this.leftMargin = margin;
            this.rightMargin = margin;
            return this;
        }

        /** Divider thickness in px. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
