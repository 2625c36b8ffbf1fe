/*
 * TextView for counts that rewrites numeric text in its setText override: more than 99 shows
 * "99+", zero hides the view, and anything else is shown as given.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义TenNumed控件，实现最大数量限制
 */

public class TenNumedView extends TextView {
    public TenNumedView(Context context) {
        super(context);
    }

    public TenNumedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TenNumedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only a string made entirely of ASCII digits matches, and null counts as empty: "150"
        // becomes "99+", "0" hides the view, and "12" or "abc" are shown as they are. TextView
        // routes its other setText overloads through this one, so the rule covers every text
        // change.
        Matcher matcher = Pattern.compile("^\\d+$").matcher(text == null ? "" : text);
        if (matcher.find()) {
            int num = Integer.parseInt(matcher.group());
            // A digit string beyond int range makes parseInt throw.
            if (num > 99) {
                super.setText("99+", type);
                setVisibility(VISIBLE);
            } else if (num == 0) {
                // The text is not replaced for zero, so the previous count stays set while the
                // view is invisible.
                setVisibility(INVISIBLE);
            } else {
                super.setText(text, type);
                setVisibility(VISIBLE);
            }
        } else {
            super.setText(text, type);
            setVisibility(VISIBLE);
        }
    }
}
