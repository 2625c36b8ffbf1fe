/*
 * Banner TextView for temporary messages. It starts hidden, centred and at 18 sp on red; showTip
 * shows a text on a given colour and hides it again after a delay, and showOkTip and showErrorTip
 * fix that delay at 3 seconds with green or red.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TipTextView extends TextView {
    public static final String RED_ALERT = "#ce231d";
    public static final String GREEN_OK = "#09bb07";

    public TipTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor(RED_ALERT));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setVisibility(GONE);
        // In the layout editor preview it is shown with sample text so the banner can be seen
        // while designing.
        if (isInEditMode()) {
            setVisibility(VISIBLE);
            setText("两次输入的密码不一致");
        }
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void showOkTip(String text) {
        showTip(text, 3000, GREEN_OK);
    }

    public void showErrorTip(String text) {
        showTip(text, 3000, RED_ALERT);
    }

    /**
     * colorStr must be a string Color.parseColor accepts, or it throws. Earlier hide callbacks are
     * not cancelled: an error tip at 0 ms followed by an OK tip at 2000 ms is hidden at 3000 ms,
     * after only 1000 ms.
     */
    public void showTip(String text, int timeMillis, String colorStr) {
        setText(text);
        setBackgroundColor(Color.parseColor(colorStr));
        setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, timeMillis);
    }
}
