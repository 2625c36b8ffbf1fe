// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: an Activity whose content sits under a TitleBar built in
// code, with title-bar setters, click hooks and a progress dialog.
package razerdp.github.com.baseuilib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import razerdp.github.com.baseuilib.widget.common.TitleBar;

public abstract class BaseTitleBarActivity extends FragmentActivity {
    private TitleBar titleBar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new TitleBar(this);
        titleBar.setTitle(getTitle() == null ? null : getTitle().toString());
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                onTitleLeftClick();
                return true;
            }

            @Override
            public boolean onRightClick(View v, boolean isDoubleClick) {
                onTitleRightClick();
                return true;
            }
        });
        onHandleIntent(getIntent());
    }

    /** Called from onCreate with the starting intent, before the subclass's own onCreate code. */
    public abstract void onHandleIntent(Intent intent);

    /** Puts the layout below the title bar. The layout itself must not hold another title bar. */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int height = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitle(title == null ? null : title.toString());
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void setTitleMode(int mode) {
        titleBar.setTitleBarMode(mode);
    }

    public void setTitleLeftText(String text) {
        titleBar.setLeftText(text);
    }

    public void setTitleLeftIcon(int resId) {
        titleBar.setLeftIcon(resId);
    }

    public void setTitleRightText(String text) {
        titleBar.setRightText(text);
    }

    public void setTitleRightIcon(int resId) {
        titleBar.setRightIcon(resId);
    }

    public void setRightTextColor(int color) {
        titleBar.setRightTextColor(color);
    }

    /** Left part of the title bar clicked. Does nothing here; subclasses decide. */
    public void onTitleLeftClick() {
    }

    /** Right part of the title bar clicked. Does nothing here; subclasses decide. */
    public void onTitleRightClick() {
    }

    /**
     * Shows (or updates) a progress dialog. A negative progress shows a spinner, 0..100 a bar at
     * that value.
     */
    public void showProgress(String title, String message, int progress) {
        if (isFinishing()) return;
        boolean indeterminate = progress < 0;
        if (progressDialog == null || progressDialog.isIndeterminate() != indeterminate) {
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(indeterminate);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(TextUtils.isEmpty(title) ? null : title);
        progressDialog.setMessage(message);
        if (!indeterminate) progressDialog.setProgress(Math.min(progress, 100));
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
