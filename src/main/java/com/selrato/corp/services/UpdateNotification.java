package com.selrato.corp.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selrato.corp.capp.R;

/**
 * 更新通知
 */
public class UpdateNotification {


    /**
     * UpdateService uses the same tag with id 0, so both classes post into one notification slot.
     * Each can replace or cancel the other's notification.
     */
    private static final String NOTIFICATION_TAG = "Update";

    /**
     * Builds the update notification, posts it at once and returns the builder, so a caller can
     * change it and post it again. exampleString fills the title and text templates and is also
     * the ticker text. number is the count shown on the notification.
     */
    public static android.support.v4.app.NotificationCompat.Builder notify(final Context context,
                                                                           String exampleString, final int number) {
        final Resources res = context.getResources();

        // This image is used as the notification's large icon (thumbnail).
        final Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.example_picture);

        final String title = res.getString(R.string.update_notification_title_template, exampleString);
        final String text = res.getString(R.string.update_notification_placeholder_text_template, exampleString);

        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                // Set required fields, including the small icon, the
                // notification title, and text.
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_stat_update)
                .setContentTitle(title)
                .setContentText(text)
                // Use a default priority (recognized on devices running Android
                // 4.1 or later)
                .setPriority(Notification.PRIORITY_DEFAULT)

                        // All fields below this line are optional.

                        // Provide a large icon, shown with the notification in the
                        // notification drawer on devices running Android 3.0 or later.
                .setLargeIcon(picture)
                        // Set ticker text (preview) information for this notification.
                .setTicker(exampleString)
                        // Show a number. This is useful when stacking notifications of
                        // a single type.
                .setNumber(number)
                        // Set the pending intent to be initiated when the user touches
                        // the notification.
                .setContentIntent(
                        PendingIntent.getActivity(
                                context,
                                0,
                                new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://www.google.com")), PendingIntent.FLAG_UPDATE_CURRENT))

                        // Add a rich notification style to be applied on devices running
                        // Android 4.1 or later.
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(text)
                                .setBigContentTitle(title)
                                .setSummaryText("Dummy summary text"))

                        // Example additional actions for this notification. These will
                        // only show on devices running Android 4.1 or later, so you
                        // should ensure that the activity in this notification's
                        // content intent provides access to the same actions in
                        // another way.
                .addAction(
                        R.drawable.ic_action_stat_share,
                        res.getString(R.string.action_share),
                        PendingIntent
                                .getActivity(
                                        context,
                                        0,
                                        Intent.createChooser(new Intent(Intent.ACTION_SEND)
                                                        .setType("text/plain")
                                                        .putExtra(Intent.EXTRA_TEXT, "Dummy text"),
                                                "Dummy title"), PendingIntent.FLAG_UPDATE_CURRENT))

                .addAction(R.drawable.ic_action_stat_reply,
                        res.getString(R.string.action_reply), null)
                .setAutoCancel(true);

        // Posted before returning. Changes made to the returned builder appear only after it is
        // built and posted again.
        notify(context, builder.build());
        return builder;
    }


    /**
     * From Eclair on, a notification is keyed by tag and id. Older releases take only an int id,
     * so the tag's hashCode is used as that id.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * Cancels any notifications of this type previously shown using
     * {@link #notify(Context, String, int)}.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        // Must use the same tag and id pair as notify, or the posted notification is not removed.
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }
}
