/*
 * WebView meant to sit inside an outer scrolling container. After each page finishes loading, it
 * remeasures itself with no size limit and sets its layout height to the full content height. Its
 * touch handling and over-scroll callback tell the parent when to leave the gesture to the web
 * view: steep vertical drags and scrolling within range stop the parent from intercepting, while
 * lifting the finger or a scroll clamped at an edge hands control back.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ScrollableXWalkView extends WebView {
    private static final String TAG = "[XWalk]";

    int scaledTouchSlop;

    public ScrollableXWalkView(Context context) {
        super(context);
        init();
    }


    private void init() {
        // A quarter of the system touch slop, so vertical drags are claimed early: a 24 px slop
        // gives 6 px.
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
        this.setHorizontalScrollBarEnabled(false);
        setWebChromeClient(new WebChromeClient() {
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posted so the measurement runs on a later pass of the UI thread, after the load
                // callback has returned.
                ScrollableXWalkView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // UNSPECIFIED specs let the view report its full content height instead of
                        // being limited by its parent.
                        int width_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int height_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        ScrollableXWalkView.this.measure(width_spec, height_spec);
                        int totalHeight = ScrollableXWalkView.this.getMeasuredHeight();
                        /**得到布局文件中的布局参数，然后重新给它设置*/
                        ViewGroup.LayoutParams params = ScrollableXWalkView.this.getLayoutParams();
                        // The view must already have layout params from a parent at this point.
                        params.height = totalHeight;
                        ScrollableXWalkView.this.setLayoutParams(params);
                        //使高度更新生效
                        ScrollableXWalkView.this.invalidate();
                        ScrollableXWalkView.this.requestLayout();
                    }
                });
            }
        });
    }

    public ScrollableXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    float lastX = 0;
    float lastY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The web view still handles every event itself; the switch only adjusts parent
        // interception, and returning true keeps the rest of the gesture coming here.
        super.onTouchEvent(event);
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentX = event.getX();
                final float currentY = event.getY();
                float distanceX = currentX - lastX;
                float distanceY = currentY - lastY;
                // Claims the drag only when the vertical step exceeds the slop and is steeper than
                // 45°. With 10 px down and 4 px across, 10 > 6 and 10/4 = 2.5 > 1, so the parent
                // is stopped. A purely vertical step divides by zero, gives infinity, and also
                // passes.
                if (Math.abs(distanceY) > scaledTouchSlop && Math.abs(distanceY / distanceX) > 1) {
                    requestDisallowInterceptTouchEvent(true);
                }
                // Distances are measured per event rather than from the down point, so each move
                // is compared with the previous one.
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger releases the request so the parent can intercept the next
                // gesture.
                requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // While the scroll stays inside the content range, the web view keeps the gesture; once
        // either axis is clamped at an edge, the parent may take over and carry on scrolling.
        if (!clampedX && !clampedY) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }

    }
}
