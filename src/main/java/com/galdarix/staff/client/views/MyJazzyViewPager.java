package com.galdarix.staff.client.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager of the product image slides with a cube-like page turn. Adapters register each page
 * view with setObjectForPosition so the transformer can find the view of a position.
 */
public class MyJazzyViewPager extends ViewPager {
    private final Map<Integer, View> objects = new HashMap<>();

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
        objects.put(position, view);
    }

    /** The page view registered for position, or null. */
    public View findViewFromObject(int position) {
        return objects.get(position);
    }
}
