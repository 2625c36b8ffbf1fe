/*
 * Layout that paints a circle growing from the press point and then fading, and delivers the click
 * only once that animation finishes. onTouchEvent starts the animation on ACTION_DOWN and shows
 * ACTION_UP to the superclass as a cancel. startCircleAnimate animates the fields of the shared
 * CircleProperties. onDraw paints the background color and that circle on each frame, with a paint
 * that init rebuilds on every press.
 */
package com.galdarix.staff.client.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 实现一个类似于 wave 效果的点击动画
 */
public class CircleRevealLayout extends FrameLayout {
    private static final String TAG = "CircleRevealLayout";

    public CircleRevealLayout(Context context) {
        super(context);
        init();
    }

    public CircleRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies the normal color as background at once; init rebuilds the paint so the pressed color
     * is used from the next draw.
     */
    public void setTransitionColor(@ColorInt int normal, @ColorInt int pressed){
        this.mNormalColor = normal;
        this.mPressedColor = pressed;
        setBackgroundColor(mNormalColor);
        init();
    }

    /**
     * ObjectAnimator drives radius and alpha by property name through setRadius and setAlpha, so
     * those setters must keep their names.
     */
    public static class CircleProperties {
        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float radius = 0;

        public float getCenterX() {
            return centerX;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public float centerX;

        public float getCenterY() {
            return centerY;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        public float centerY;

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public int alpha = 255;
    }


    boolean DEBUG = false;
    CircleProperties circle = new CircleProperties();
    private Paint paint;
    /**
     * Painted over the whole canvas in onDraw, beneath the circle.
     */
    private int mNormalColor = 0xFF888888;
    /**
     * Circle color, copied into the paint only by init.
     */
    private int mPressedColor = 0x00000000;

    int minimalSlop = 0; // 最小触发移动距离
    /**
     * 触摸状态
     */
    private static final int STATE_TOUCH = 0x11;

    /**
     * 发生移动
     */
    private static final int STATE_MOVE = 0x12;

    /**
     * 静止状态 恢复状态
     */
    private static final int STATE_IDLE = 0x13;

    int touchState = STATE_IDLE;
    float lastX = 0;
    float lastY = 0;

    boolean intercept = true;

    /**
     * Cleared on every ACTION_DOWN and set only by a real ACTION_CANCEL; read when the animation
     * ends to drop the click.
     */
    private boolean touchCancelled = false;

    /**
     * 初始化圆形从0开始扩散动画
     */
    void initCircle(float px, float py) {
        circle.radius = 0;
        circle.centerX = px;
        circle.centerY = py;
        circle.alpha = 255;
    }

    /**
     * Called from every constructor, from setTransitionColor and on each press; the fresh paint
     * undoes the alpha left by the previous fade.
     */
    private void init() {
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(getContext());
        minimalSlop = mViewConfiguration.getScaledTouchSlop();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mPressedColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                init();
                initCircle(event.getX(), event.getY());
                touchCancelled = false;

                // The ripple starts on press whatever happens afterwards. Its end calls
                // performClick unless the touch was cancelled, about 1000 ms after the press
                // (600 ms to expand, then 400 ms to fade).
                startCircleAnimate();
                return super.onTouchEvent(event);
            // The superclass gets a cancel instead of the release, so it clears its pressed state
            // without firing its own click. This synthetic cancel bypasses this switch, so
            // touchCancelled stays false and the animation still clicks.
            case MotionEvent.ACTION_UP:
                MotionEvent release = MotionEvent.obtain(event);
                release.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(release);
                release.recycle();
                return true;
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(event);
            // A real cancel, such as a parent taking over a scroll, marks the touch so the running
            // animation ends without a click.
            case MotionEvent.ACTION_CANCEL:
                touchCancelled = true;
                return super.onTouchEvent(event);
            default:
                break;
        }

        // Other actions are consumed without reaching the superclass.
        return true;
    }

    public void startCircleAnimate() {
        // The radius grows from 0 to the view width whatever the press point; on a 400 px wide
        // view it ends at 400 px.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.circle, "radius", 0, getWidth()).setDuration(600);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (DEBUG) Log.d("anim", "半径： " + circle.radius);
                invalidate();
            }
        });

        // The alpha update is copied into the paint, since changing the circle field alone does
        // not affect drawing.
        ObjectAnimator animator = ObjectAnimator.ofInt(circle, "alpha", 255, 1).setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (DEBUG) Log.d("anim", "透明度： " + circle.alpha);
                paint.setAlpha(circle.alpha);
                invalidate();
            }
        });

        AnimatorSet set = new AnimatorSet();
        // The fade starts only when the expansion ends.
        set.play(animator).after(objectAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!touchCancelled) performClick();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Background and circle are drawn first; children are drawn afterwards by dispatchDraw, so
        // they appear above the ripple.
        canvas.drawColor(mNormalColor);
        canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, this.paint);
        super.onDraw(canvas);

    }
}
