/*
 * Clears focus from the activity's focused view, doing nothing when no view has focus.
 */
package com.selrato.corp.comment.compat;

import android.app.Activity;
import android.view.View;

public class CompatFocus {
    public static void clearFocus(Activity activity){
        View v=activity.getCurrentFocus();
        if(v!=null){
            v.clearFocus();
        }
    }
}
