/*
 * Posts the app's single new-message notification and can cancel it again. The title and text are
 * filled into string resource templates, with the content parsed as HTML. Stored sound and
 * vibration preferences choose the notification defaults. A fixed tag and id 0 mean each new
 * message replaces the earlier notification, and cancel removes it. intoBackground separately
 * broadcasts whether the app went to the background.
 */
package com.galdarix.staff.client.chat.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.util.Logger;

import org.talleren.baselibrary.R;

public class NewMessageNotification {

    private static final String NOTIFICATION_TAG = "NewMessage";
    /**
     * Shared counter shown as the notification's number. It starts at 1 and is raised only when
     * below 1.
     */
    public static int          newMessageCount = 1;
    /**
     * 通知消息
     */
    public static void notify(final Context context,final String content,final Intent intent) {
        // Convenience overload that posts with an empty title.
        notify(context,"", content, intent);
    }

    /**
     * 通知消息
     */
    public static void notify(final Context context,final String title, final String content, final Intent intent) {
        final Resources res = context.getResources();
        // The customer icon is the default large icon. The seller icon is chosen only for the
        // seller edition.
        int appIcon = R.drawable.app_icon_customer;
        if (MyApplication.EDITION==".CUSTOMER"){
            appIcon = R.drawable.app_icon_customer;
        }else if (MyApplication.EDITION==".SELLER"){
            appIcon = R.drawable.app_icon_seller;
        }
        final Bitmap picture = BitmapFactory.decodeResource(res,appIcon);
        final String titles = res.getString(R.string.new_message_notification_title_template, title);
        // The content is rendered as HTML in the text, while the ticker further down uses the raw
        // content string.
        final String text = res.getString(R.string.new_message_notification_placeholder_text_template, Html.fromHtml(content));

        boolean isOpen= SharePreferenceUtil.getInstance(context).getIsNotifyShowSound();
        boolean isVibrationOpen = SharePreferenceUtil.getInstance(context).getIsVibration();
        if (newMessageCount<1){
            newMessageCount++;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_app_38dp)
                .setContentTitle(titles)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(picture)
                .setTicker(content)
                .setNumber(newMessageCount)
                .setContentIntent(PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        // Sound plus vibration use every default. Sound alone uses sound and lights, and vibration
        // alone uses vibrate. With both off, no defaults are set, so the notification is silent.
        if (isOpen && isVibrationOpen){
            builder.setDefaults( Notification.DEFAULT_ALL);
        }else if (isOpen){
            builder.setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_LIGHTS);
        }else if (isVibrationOpen){
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        notify(context, builder.build());
    }



    /**
     * 进入后台发送广播
     * @param context
     * @param isback boolean
     */
    public static void intoBackground(Context context, boolean isback) {
        Intent intent = new Intent();
        // Receivers of BACKKEY_ACTION read the boolean under the "isBackground" extra key.
        intent.setAction(Constants.BACKKEY_ACTION).putExtra("isBackground", isback);
        context.sendBroadcast(intent);
        Logger.w(context, "broadcast is in the back?"+isback);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag-and-id form exists from Eclair on. Older releases use the tag's hashCode as the
        // only id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same tag and id as the posting path so that the current message notification is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

}
