// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: watches the window's visible height to tell when the soft
// keyboard opens or closes.
package razerdp.github.com.baselibrary.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardControlMnanager {

    public interface OnKeyboardStateChangeListener {
        void onKeyboardChange(int keyboardHeight, boolean isVisible);
    }

    /**
     * Reports each change of the keyboard state of the activity's window. The keyboard counts as
     * visible when the part of the window hidden below the visible frame is more than a quarter of
     * the window height; that hidden part is reported as its height.
     */
    public static void observerKeyboardVisibleChange(Activity activity, final OnKeyboardStateChangeListener listener) {
        if (activity == null || listener == null) return;
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private boolean lastVisible = false;
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(frame);
                int windowHeight = decorView.getRootView().getHeight();
                int keyboardHeight = windowHeight - frame.bottom;
                boolean visible = windowHeight > 0 && keyboardHeight > windowHeight / 4;
                if (!visible) keyboardHeight = 0;
                if (visible != lastVisible || (visible && keyboardHeight != lastHeight)) {
                    lastVisible = visible;
                    lastHeight = keyboardHeight;
                    listener.onKeyboardChange(keyboardHeight, visible);
                }
            }
        });
    }
}
