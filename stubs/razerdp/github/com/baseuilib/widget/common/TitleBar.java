// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: a title bar view with a left part (icon + text), a centred
// title and a right part (text + icon), and a listener for clicks on the left and right parts.
package razerdp.github.com.baseuilib.widget.common;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBar extends RelativeLayout {
    /** Mode flags for setTitleBarMode; 19 (all three) shows every part. */
    public static final int MODE_LEFT = 0x01;
    public static final int MODE_RIGHT = 0x02;
    public static final int MODE_TITLE = 0x10;

    public interface OnTitleBarClickListener {
        /**
         * @param isDoubleClick true when this click follows a click on the same part within the
         *                      double-tap timeout
         * @return whether the click was handled
         */
        boolean onLeftClick(View v, boolean isDoubleClick);

        boolean onRightClick(View v, boolean isDoubleClick);
    }

    private LinearLayout leftLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private LinearLayout rightLayout;
    private TextView rightText;
    private ImageView rightIcon;

    private int mode = MODE_LEFT | MODE_RIGHT | MODE_TITLE;
    private int leftIconRes;
    private int rightIconRes;
    private boolean showLeftIcon = true;
    private boolean showRightIcon = true;
    private OnTitleBarClickListener onTitleBarClickListener;
    private long lastLeftClickTime;
    private long lastRightClickTime;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int padding = dp(12);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        leftIcon = new ImageView(context);
        leftLayout.addView(leftIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        leftText = createText(context, 15);
        leftLayout.addView(leftText);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        titleText = createText(context, 18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(padding, 0, padding, 0);
        rightText = createText(context, 15);
        rightLayout.addView(rightText);
        rightIcon = new ImageView(context);
        rightLayout.addView(rightIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                boolean isDouble = now - lastLeftClickTime < ViewConfiguration.getDoubleTapTimeout();
                lastLeftClickTime = isDouble ? 0 : now;
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.onLeftClick(v, isDouble);
                }
            }
        });
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                boolean isDouble = now - lastRightClickTime < ViewConfiguration.getDoubleTapTimeout();
                lastRightClickTime = isDouble ? 0 : now;
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.onRightClick(v, isDouble);
                }
            }
        });
        refresh();
    }

    private TextView createText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows each part only when its mode flag is set and it has something to show. */
    private void refresh() {
        leftIcon.setVisibility(showLeftIcon && leftIconRes != 0 ? VISIBLE : GONE);
        leftText.setVisibility(TextUtils.isEmpty(leftText.getText()) ? GONE : VISIBLE);
        boolean leftHasContent = leftIcon.getVisibility() == VISIBLE || leftText.getVisibility() == VISIBLE;
        leftLayout.setVisibility((mode & MODE_LEFT) != 0 && leftHasContent ? VISIBLE : GONE);

        titleText.setVisibility((mode & MODE_TITLE) != 0 ? VISIBLE : GONE);

        rightIcon.setVisibility(showRightIcon && rightIconRes != 0 ? VISIBLE : GONE);
        rightText.setVisibility(TextUtils.isEmpty(rightText.getText()) ? GONE : VISIBLE);
        boolean rightHasContent = rightIcon.getVisibility() == VISIBLE || rightText.getVisibility() == VISIBLE;
        rightLayout.setVisibility((mode & MODE_RIGHT) != 0 && rightHasContent ? VISIBLE : GONE);
    }

    public void setTitleBarMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        refresh();
    }

    public void setRightText(String text) {
        rightText.setText(text);
        refresh();
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /** 0 removes the icon. */
    public void setLeftIcon(int resId) {
        leftIconRes = resId;
        if (resId != 0) leftIcon.setImageResource(resId);
        else leftIcon.setImageDrawable(null);
        refresh();
    }

    /** 0 removes the icon. */
    public void setRightIcon(int resId) {
        rightIconRes = resId;
        if (resId != 0) rightIcon.setImageResource(resId);
        else rightIcon.setImageDrawable(null);
        refresh();
    }

    public void setShowLeftIcon(boolean show) {
        showLeftIcon = show;
        refresh();
    }

    public void setShowRightIcon(boolean show) {
        showRightIcon = show;
        refresh();
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.onTitleBarClickListener = listener;
    }
}
