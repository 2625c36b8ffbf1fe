/*
 * Menu row with an icon, a title and a notices count, configured from XML attributes. init reads
 * the attributes during construction, and onAttachedToWindow inflates the row layout once, finds
 * its views and applies the stored values. Clicks are fanned out to every listener added with
 * addOnClickListener. setOnClickListener is final, and attachment installs its own dispatcher
 * through it.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.staff.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用攻略：
 * ＜com.galdarix.staff.client.views.MeMenuItemView
 * android:layout_width="match_parent"
 * android:layout_height="48dp"
 * app:icon="icon_app_notification"
 * app:iconTint="#88212121"
 * app:title="icon_app_notification"
 * app:titleColor="#ff212121"
 * <p/>
 * ＞
 */
public class MeMenuItemView extends FrameLayout {

    /**
     * Listeners run in the order added; the same listener can be added more than once.
     */
    List<OnClickListener> onClickListenerList = new ArrayList<>();
    /**
     * The defaults below remain in use when an attribute is absent or when the context-only
     * constructor skips init.
     */
    int noticesCount = 0;
    int titleColor = Color.BLACK;
    Drawable iconRes = null;
    /**
     * ARGB black with alpha 0x44.
     */
    int iconTint = 0x44000000;

    private ViewGroup itemLayout;
    private ImageView icon;
    private TextView title;
    private TextView notices;
    String titleText;

    public MeMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * No attributes are read, so the fields keep their defaults.
     */
    public MeMenuItemView(Context context) {
        super(context);
    }

    public MeMenuItemView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R
                .styleable.MeMenuItemView);
        noticesCount = array.getInteger(R.styleable
                .MeMenuItemView_notices, noticesCount);
        // null when the attribute is absent, which shows an empty title.
        titleText = array.getString(R.styleable
                .MeMenuItemView_title);
        titleColor = array.getColor(R.styleable
                .MeMenuItemView_titleColor, titleColor);
        // null when absent; tint then returns without touching the icon.
        iconRes = array.getDrawable(R.styleable.MeMenuItemView_icon);
        iconTint = array.getColor(R.styleable.MeMenuItemView_iconTint,
                iconTint);
        array.recycle();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are inflated on the first attach, so setters that touch icon, title or notices
        // must be called only after attachment.
        if (itemLayout == null) {
            itemLayout = ((ViewGroup) LayoutInflater.from(getContext
                    ()).inflate(R.layout.item_menu_me, this, false));
            this.addView(itemLayout);
        }
        // Looked up again on every attach, because they are searched from this view.
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        notices = (TextView) findViewById(R.id.notices);

        setBackgroundResource(R.drawable.common_listitem);
        // Set again on every attach, replacing any listener given to setOnClickListener in the
        // meantime.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must not add or remove listeners here, because changing the list
                // during this loop throws ConcurrentModificationException.
                for(OnClickListener listener :onClickListenerList) {
                    listener.onClick(v);
                }
            }
        });

        // The drawable is set before setIconTint, because the tint is applied to the image view's
        // current drawable.
        icon.setImageDrawable(iconRes);
        setIconTint(iconTint);
        setTitle(titleText);
        setTitleColor(titleColor);
        setNoticesCount(noticesCount);
    }

    public MeMenuItemView setTitle(String titleText) {
        this.titleText = titleText;
        title.setText(titleText);
        return this;
    }

    public MeMenuItemView setNoticesCount(int noticesCount) {
        this.noticesCount = noticesCount;
        // Zero is shown as "0"; visibility is never changed.
        notices.setText(String.valueOf(noticesCount));
        return this;
    }

    public MeMenuItemView setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
        title.setTextColor(titleColor);
        return this;
    }

    public MeMenuItemView setIconTint(@ColorInt int iconTint) {
        this.iconTint = iconTint;
        tint(icon.getDrawable(),iconTint);
        return this;
    }

    public void addOnClickListener(OnClickListener onClickListener) {
        this.onClickListenerList.add(onClickListener);
    }
    public void removeOnClickListener(OnClickListener onClickListener) {
        this.onClickListenerList.remove(onClickListener);
    }
    
    @Override
    public final void setOnClickListener(OnClickListener 
            onClickListener) {
        super.setOnClickListener(onClickListener);
    }

    /**
     * iconRes is not updated, so the next attach shows the attribute icon again.
     */
    public MeMenuItemView setIcon(@DrawableRes  int resId) {
        icon.setImageResource(resId);
        return this;
    }

    /**
     * Shows the tinted drawable without storing it or the tint, so a later attach restores iconRes
     * and iconTint.
     */
    public MeMenuItemView setIconAndTint(@DrawableRes int
                                                 resId,@ColorInt int tint) {
        Drawable drawable = getResources().getDrawable(resId);
        tint(drawable, tint);
        return this;
    }
    
    /**
     * Stores the drawable but not the tint, so on re-attach it is tinted with the stored iconTint.
     */
    public MeMenuItemView setIconAndTint(Drawable iconRes, @ColorInt
    int tint) {
        this.iconRes = iconRes;
        tint(this.iconRes, tint);
        return this;
    }

    /**
     * Whatever drawable is given, non-null, becomes the image view's drawable after tinting, so
     * icon must already be found.
     */
    void tint(Drawable drawable,@ColorInt int tint) {
        if (drawable == null) return;
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap, tint);
        icon.setImageDrawable(DrawableCompat.unwrap(wrap));
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

}
