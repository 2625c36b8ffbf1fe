// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: the window animation used when a screen opened from the
// bottom closes. The library ships no animation resources here, so the framework's fade is used.
package razerdp.github.com.baselibrary.utils.ui;

import android.app.Activity;

public class SwitchActivityTransitionUtil {

    /**
     * Call right after finish(): the screen below appears without animation while the closing one
     * fades out.
     */
    public static void transitionVerticalOnFinish(Activity activity) {
        if (activity == null) return;
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }
}
