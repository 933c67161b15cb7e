/*
 * Posts status-bar notifications that open a given Intent, optionally with a custom layout showing
 * a remotely loaded image. The shorter overloads fill defaults (sound on, vibration off, no
 * image); the full one builds the layout when an image URL is given and hands off to an API-26+
 * builder that registers a notification channel, or to a support-library builder on older devices.
 * Both builders follow the same sequence: give the intent a unique action, wrap it in a
 * PendingIntent, set the title (falling back to the app name), content and alert options, then
 * notify under the caller's id, so a later call with the same id replaces the earlier
 * notification.
 */
package com.dornevik.mars.medium.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dornevik.mars.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotificationHelper {

    public static void showNotification(Context context, Intent intent, @Nullable String title, String content, int notification_id) {
        showNotification(context, intent, title, content, notification_id, true, false);
    }

    public static void showNotification(Context context, Intent intent, @Nullable String title, String content, int notification_id, boolean sound, boolean vibrate) {
        showNotification(context, intent, title, content, notification_id, sound, vibrate, "");
    }

    /**
     * showNotification
     * @param context context
     * @param intent intent
     * @param title if title is null, then equals app name
     * @param content content
     * @param notification_id The ID of this notification.
     * @param sound sound
     * @param vibrate vibrate
     * @param img_url img_url
     */
    public static void showNotification(final Context context, final Intent intent, @Nullable final String title, final String content, final int notification_id, final boolean sound, final boolean vibrate, final String img_url) {
        // With an image URL, the notification is posted from the image loader callbacks rather
        // than here, so it appears asynchronously.
        if (StringUtil.isAllNotEmpty(img_url)) {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_large_layout);
            views.setTextViewText(R.id.title, title);
            views.setTextViewText(R.id.sub_title, content);
            ImageLoaderUtils.loadImage(img_url, new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    views.setImageViewBitmap(R.id.image_url, bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        buildOreoNotification(context, intent, title, content, notification_id, sound, vibrate, views);
                    } else {
                        buildLegacyNotification(context, intent, title, content, notification_id, sound, vibrate, views);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    // Before the image arrives, a notification with the app icon in the image slot
                    // is posted; when onBitmapLoaded fires, posting again under the same id
                    // replaces it with the real image.
                    views.setImageViewResource(R.id.image_url, R.drawable.app_icon);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        buildOreoNotification(context, intent, title, content, notification_id, sound, vibrate, views);
                    } else {
                        buildLegacyNotification(context, intent, title, content, notification_id, sound, vibrate, views);
                    }
                }

                // A failed load adds nothing further here.
                @Override
                public void onBitmapFailed(Exception exception, Drawable drawable) {

                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                buildOreoNotification(context, intent, title, content, notification_id, sound, vibrate, null);
            } else {
                buildLegacyNotification(context, intent, title, content, notification_id, sound, vibrate, null);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void buildOreoNotification(Context context, Intent intent, @Nullable String title, String content, int notification_id, boolean sound, boolean vibrate,
                                              @Nullable RemoteViews customContentView) {
        // A fresh action makes this Intent differ from earlier ones under Intent.filterEquals, so
        // with the fixed request code 1 and FLAG_UPDATE_CURRENT each notification gets its own
        // PendingIntent instead of overwriting the extras of one held by a previous notification.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        //just for avoid current intent by android
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String CHANNEL_ID = "my_channel_01";// The id of the channel.
        CharSequence name = "channel_name_1";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every notification leaves one channel; the importance set here takes effect only the
        // first time.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context,CHANNEL_ID);
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A custom layout replaces the standard content area, so the plain content text is set
        // only when there is no layout.
        if (customContentView != null) {
            builder.setContent(customContentView);
        } else {
            builder.setContentText(content);
        }
        // setDefaults(0) turns off default sound, vibration and lights, so only the flags below
        // apply; setOnlyAlertOnce keeps a replacement under the same id, such as the image update,
        // from alerting again.
        builder.setSmallIcon(R.drawable.ic_app_for_status_bar_high_api)
                .setContentTitle(StringUtil.isEmpty(title) ? ResourceUtil.getString(R.string.app_name) : title)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(0)
                .setAutoCancel(true)
                .setOngoing(false)
                .setOnlyAlertOnce(true);
        if (sound) {
            builder.setSound(alert);
        }
        if (vibrate) {
            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            builder.setVibrate(new long[]{1000, 1000});
        }
        mNotificationManager.notify(notification_id, builder.build());
    }

    private static void buildLegacyNotification(Context context, Intent intent, @Nullable String title, String content, int notification_id, boolean sound, boolean vibrate,
                                                @Nullable RemoteViews customContentView) {
        // Any notification already shown under this id is removed before the new one is posted.
        cancelNotification(context, notification_id);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        //just for avoid current intent by android
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Devices above API 19 use the status-bar icon; older ones use the full app icon.
        int resource = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? R.drawable.ic_app_for_status_bar_high_api : R.drawable.app_icon;
        if (customContentView != null) {
            builder.setContent(customContentView);
        } else {
            builder.setContentText(content);
        }
        // Unlike the API-26+ path, the content also becomes the ticker text, and setOnlyAlertOnce
        // is not used.
        builder.setSmallIcon(resource)
                .setContentTitle(StringUtil.isEmpty(title) ? ResourceUtil.getString(R.string.app_name) : title)
                .setContentIntent(resultPendingIntent)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(0)
                .setAutoCancel(true)
                .setOngoing(false);
        if (sound) {
            builder.setSound(alert);
        }
        if (vibrate) {
            builder.setVibrate(new long[]{1000, 1000});
        }
        mNotificationManager.notify(notification_id, builder.build());
    }

    /**
     * cancelNotification
     * @param context context
     * @param notification_id the ID we gave earlier
     */
    public static void cancelNotification(Context context, int notification_id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notification_id);
    }

    /**
     * Removes every notification this app has posted, whatever its id.
     */
    public static void cancelAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
