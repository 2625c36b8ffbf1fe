// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: unit conversion, toasts, colours and the soft keyboard.
package razerdp.github.com.baselibrary.utils.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import razerdp.github.com.baselibrary.base.AppContext;

public class UIHelper {

    public static int dipToPx(float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                AppContext.getAppContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    public static void ToastMessage(String msg) {
        Toast.makeText(AppContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static int getResourceColor(int colorResId) {
        return ContextCompat.getColor(AppContext.getAppContext(), colorResId);
    }

    /**
     * Focuses the view and opens the soft keyboard for it after delayMillis.
     */
    public static void showInputMethod(final View view, long delayMillis) {
        if (view == null) return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
    }

    public static void hideInputMethod(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideInputMethod(final View view, long delayMillis) {
        if (view == null) return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideInputMethod(view);
            }
        }, delayMillis);
    }
}
