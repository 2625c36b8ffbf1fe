/*
 * A TextView that sets itself up in every constructor as a single-line, endlessly repeating
 * marquee. It also reports itself as always focused, so the text keeps scrolling without real
 * focus.
 */
package com.selrato.corp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字：不需要获得焦点也会一直横向滚动
 */
public class AutoHorizontalScrollTextView extends TextView {

    public AutoHorizontalScrollTextView(Context context) {
        super(context);
        init();
    }

    public AutoHorizontalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoHorizontalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 is the marquee repeat value that means repeat forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        // The selected state also lets the marquee run, and it is set here from construction on.
        setSelected(true);
    }

    /**
     * 跑马灯只在获得焦点时滚动，这里始终视为已获得焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
