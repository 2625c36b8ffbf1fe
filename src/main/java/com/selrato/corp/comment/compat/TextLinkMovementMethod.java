/*
 * LinkMovementMethod variant that passes a release not handled by any link to the TextView's
 * parent as a click. A single shared instance is created lazily by getInstance.
 */
package com.selrato.corp.comment.compat;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class TextLinkMovementMethod extends LinkMovementMethod {
    private static TextLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        boolean result = super.onTouchEvent(widget, buffer, event);
        // If link ClickableSpans are not handling it,
        // allow parents to handle touch events.
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();

            if (parent instanceof ViewGroup) {
                // Only a ViewGroup parent is clicked; otherwise the unhandled result is returned.
                return ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }

    public static TextLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new TextLinkMovementMethod();

        return sInstance;
    }
}
