package com.galdarix.staff.client.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager of the product image slides with a cube-like page turn; the transformer turns the
 * page views it is given, so the views adapters register with setObjectForPosition are not kept.
 */
public class MyJazzyViewPager extends ViewPager {

    public MyJazzyViewPager(Context context) {
        this(context, null);
    }

    public MyJazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1 || position > 1) {
                    page.setRotationY(0f);
                    return;
                }
                page.setPivotX(position < 0 ? page.getWidth() : 0f);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationY(45f * position);
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
    }
}
