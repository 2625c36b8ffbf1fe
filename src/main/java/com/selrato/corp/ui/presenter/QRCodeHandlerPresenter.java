/*
 * Routes the text of a scanned QR code. Links that start with either of two business-card download
 * prefixes open PersonalFolderActivity for the user id in their id query parameter. Any other text
 * is handed to the system as an ACTION_VIEW intent. The view supplies the Activity that starts
 * either screen.
 */
package com.selrato.corp.ui.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.staff.client.ui.PersonalFolderActivity;
import com.selrato.corp.ui.views.QRReaderView;

public class QRCodeHandlerPresenter {

    private QRReaderView view;

    public QRCodeHandlerPresenter(QRReaderView view) {
        this.view = view;
    }

    public void handle(String url) {
        if (TextUtils.isEmpty(url)) return;
        // 名片链接地址
        boolean isAccordance = false;
        // The match is a case-sensitive prefix test, so a link that differs only in letter case
        // goes to the browser branch.
        if (
                url.startsWith("http://203.0.113.10:1287/mobile/download/index")
                        ||
                        url.startsWith("https://qtv.example/mobile/download/index")
                ) {
            isAccordance = true;
        }
        if (isAccordance) {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            int uid = Integer.parseInt(id);
            Activity activity = view.getActivity();
            Intent intent = new Intent();
            intent.putExtra("userId", uid);
            intent.setClass(activity, PersonalFolderActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.category.BROWSABLE");
            intent.setAction("android.intent.category.APP_BROWSER");
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // If no installed app can handle the link, the exception is only logged and the scan
            // has no visible result.
            try {
                view.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
