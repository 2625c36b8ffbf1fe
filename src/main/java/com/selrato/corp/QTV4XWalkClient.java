/*
 * Connects a page's file-upload request to the system picker. openFileChooser keeps the page's
 * callback in pendingUpload and starts a chooser from the Activity found in the view's context
 * chain. The host must forward its onActivityResult here so that the chosen Uri, or null, reaches
 * the page. Only one upload waits at a time.
 */
package com.selrato.corp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 网页界面回调的基础实现：网页上传文件时打开系统文件选择，
 * 选择结果经宿主的 onActivityResult 转给本类后交回网页。
 */
public class QTV4XWalkClient extends XWalkUIClient {
    /**
     * The host's result must carry this request code to be routed back to the page.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x7c01;

    private ValueCallback<Uri> pendingUpload;

    public QTV4XWalkClient(XWalkView view) {
        super(view);
    }

    @Override
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        Activity activity = scanForActivity(view.getContext());
        if (activity == null) {
            // Answering with null right away tells the page that no file was chosen, so it stops
            // waiting.
            uploadFile.onReceiveValue(null);
            return;
        }
        // An earlier request that is still waiting is answered with null before it is replaced.
        if (pendingUpload != null) {
            pendingUpload.onReceiveValue(null);
        }
        pendingUpload = uploadFile;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType.split(",")[0].trim());
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            pendingUpload = null;
            uploadFile.onReceiveValue(null);
        }
    }

    /**
     * 宿主收到的Activity结果：文件选择的结果交回网页，其余忽略
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || pendingUpload == null) {
            return;
        }
        // A cancelled picker or missing data gives null.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        ValueCallback<Uri> callback = pendingUpload;
        // Cleared before the callback runs, so a new request made from inside the callback is not
        // wiped out.
        pendingUpload = null;
        callback.onReceiveValue(uri);
    }

    static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; returns null when the chain
        // ends in a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
