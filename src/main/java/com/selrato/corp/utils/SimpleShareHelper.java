/*
 * Builds one plain-text send intent from optional text, image address and link, and opens the
 * system chooser with it.
 */
package com.selrato.corp.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * 通过系统分享面板分享文字与链接
 */
public class SimpleShareHelper {

    /**
     * 以标题为主题，分享内容文字、配图地址和跳转链接。
     *
     * @param text     分享的文字
     * @param title    标题
     * @param imageUrl 配图地址
     * @param url      打开的链接
     */
    public static void shareTextAndImage(FragmentActivity activity, CharSequence text, String title, String imageUrl, String url) {
        // Non-empty parts are joined with newlines in the order text, image address, link, and
        // empty ones are skipped. The trim drops a trailing newline when the link is missing: text
        // "hi" with no image and no url gives "hi".
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text).append('\n');
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            body.append(imageUrl).append('\n');
        }
        if (!TextUtils.isEmpty(url)) {
            body.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title goes into both subject and title extras, so a receiver reading either one gets
        // it.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString().trim());
        // With an empty title, the chooser heading falls back to the fixed "分享" text.
        activity.startActivity(Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title));
    }
}
