/*
 * Movement method for TextViews that fires ClickableSpans itself and returns false for touches
 * outside any span, so the TextView's own click handling still runs. A touch point is turned into
 * a character offset and checked for spans: a press selects the span's text and a release calls
 * its onClick.
 */
package com.selrato.corp.comment.compat;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends BaseMovementMethod {
    /**
     * Created on the first getInstance call and shared by every TextView using this method.
     */
    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        //单例
        if (sInstance == null) sInstance = new ClickableMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            //获取被点击的x，y
            int x = (int)event.getX();
            int y = (int)event.getY();
            //首先减去textview的padding值：tppl  tppt
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            //加上textview的滚动偏移
            x += widget.getScrollX();
            y += widget.getScrollY();
            //获取textview内部文字内容的layout
            Layout layout = widget.getLayout();
            //通过点击的y值找到被点击的行
            int line = layout.getLineForVertical(y);
            //获得该行中被点击文字的offset
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Example: with 16 px left padding and no scroll, a touch at x=40 is looked up at x=24
            // in the layout; if a span covers the resulting offset the event is consumed,
            // otherwise the selection is cleared and false lets the TextView handle it.
            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                    buffer.getSpanStart(link[0]),
                    buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }

    @Override
    public void initialize(final TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }
}
