/*
 * Puts text on the system clipboard as a plain-text clip labelled "text".
 */
package com.selrato.corp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 剪贴板
 */
public class ClipHelper {
    /**
     * 把文本放入系统剪贴板
     */
    public static void copyClipData(FragmentActivity activity, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // If there is no clipboard service, nothing is copied; null text is copied as an empty
        // string.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
