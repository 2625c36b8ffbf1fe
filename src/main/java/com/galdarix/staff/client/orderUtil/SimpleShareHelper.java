package com.galdarix.staff.client.orderUtil;

import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.staff.client.ui.base.BaseActivity;

/**
 * Shares a titled text with a link through the system share sheet. The image is shared as its
 * URL, since it only exists on the server.
 */
public class SimpleShareHelper {

    private SimpleShareHelper() {
    }

    public static void shareTextAndImage(BaseActivity activity, String title, String text, String imageUrl, String url) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(title)) body.append(title).append('\n');
        if (!TextUtils.isEmpty(text)) body.append(text).append('\n');
        if (!TextUtils.isEmpty(imageUrl)) body.append(imageUrl).append('\n');
        if (!TextUtils.isEmpty(url)) body.append(url);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString().trim());
        activity.startActivity(Intent.createChooser(send, title));
    }
}
