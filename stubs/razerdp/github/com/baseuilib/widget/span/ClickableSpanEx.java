// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: the holder of a touch listener that shows a pressed
// background on whichever clickable span is under the finger.
package razerdp.github.com.baseuilib.widget.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanEx {
    /** Background of a pressed span. */
    public static final int DEFAULT_PRESSED_COLOR = 0xFFCCCCCC;

    /**
     * Touch listener for a TextView holding clickable spans: while a finger is down on one, that span
     * gets a pressed background, removed again when the finger lifts or leaves. It never consumes the
     * touch, so the TextView's movement method still delivers the click.
     */
    public static class ClickableSpanSelector implements View.OnTouchListener {
        private ClickableSpan pressedSpan;
        private BackgroundColorSpan highlight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spannable)) {
                return false;
            }
            TextView textView = (TextView) v;
            Spannable text = (Spannable) textView.getText();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ClickableSpan span = findSpan(textView, text, event);
                    if (span != null) {
                        press(textView, text, span);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedSpan != null && findSpan(textView, text, event) != pressedSpan) {
                        release(textView, text);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    release(textView, text);
                    break;
            }
            return false;
        }

        private ClickableSpan findSpan(TextView textView, Spannable text, MotionEvent event) {
            Layout layout = textView.getLayout();
            if (layout == null) return null;
            int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
            int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
            int line = layout.getLineForVertical(y);
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }

        private void press(TextView textView, Spannable text, ClickableSpan span) {
            pressedSpan = span;
            highlight = new BackgroundColorSpan(DEFAULT_PRESSED_COLOR);
            text.setSpan(highlight, text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.invalidate();
        }

        private void release(TextView textView, Spannable text) {
            if (highlight != null) {
                text.removeSpan(highlight);
                highlight = null;
            }
            pressedSpan = null;
            textView.invalidate();
        }
    }
}
