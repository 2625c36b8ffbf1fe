// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: a centred PopupWindow with a tip text and a 0..100
// ProgressBar.
package razerdp.github.com.baseuilib.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PopupProgress extends PopupWindow {
    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView tipsView;

    public PopupProgress(Activity activity) {
        super(activity);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xCC000000);

        tipsView = new TextView(activity);
        tipsView.setTextColor(Color.WHITE);
        content.addView(tipsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams((int) (200 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 2;
        content.addView(progressBar, barParams);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setOutsideTouchable(false);
    }

    public void setProgressTips(String tips) {
        tipsView.setText(tips);
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    /** Shows the popup in the centre of the activity's window, unless it is finishing or already showing. */
    public void showPopupWindow() {
        if (activity.isFinishing() || isShowing()) return;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
