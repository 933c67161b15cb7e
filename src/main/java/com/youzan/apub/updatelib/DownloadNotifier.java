/*
 * Downloads an update APK into a cache directory and reports the result through broadcasts. When
 * notifications are enabled, it also shows a progress notification and starts the installer.
 * startDownload names the file after an MD5 of the URL and reuses a non-empty existing file.
 * Otherwise it downloads through UpdateApi into a "_tmp" file and renames it on success, so a
 * partly written file never carries the final name. Every outcome passes through one local
 * callback, which updates the notification, broadcasts progress, the APK path or the error, and
 * reports failures through UpdateReporter. The notification, its builder and lastProgress are
 * shared across calls.
 */
package com.youzan.apub.updatelib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.apub.updatelib.storage.CacheDirs;
import com.youzan.apub.updatelib.storage.HashUtil;
import com.youzan.apub.updatelib.storage.NotificationSettings;

import java.io.File;

public class DownloadNotifier {
    private UpdateApi updateApi;
    private UpdateParams settings;

    /**
     * Built lazily by ensureNotification, rebuilt on each progress change, and null until then.
     */
    private Notification notification;
    /**
     * The last percentage pushed to the notification, used to skip repeated updates.
     */
    private int lastProgress = 0;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    DownloadNotifier(UpdateApi updateApi, UpdateParams settings) {
        this.updateApi = updateApi;
        this.settings = settings;
    }

    /**
     * Callbacks run synchronously when the file already exists or the directory is missing;
     * otherwise their timing depends on UpdateApi.download. packageId is only used for error
     * reporting. description is passed to CacheDirs.getUpdateDir and is also the fallback file
     * name.
     */
    void startDownload(final int packageId, final String description, final String url) {
        if (NotificationSettings.isNotificationEnabled(settings.getApplication())) {
            ensureNotification(this.settings.getApplication(), url);
        }
        final DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // The notification is moved to 100% and given its install tap target before the
                // path is broadcast and the installer is launched.
                if (NotificationSettings.isNotificationEnabled(settings.getApplication())) {
                    updateProgress(url, 100);
                    showInstallNotification(DownloadNotifier.this.settings.getApplication(), url, file.getAbsolutePath());
                }
                UpdateBroadcaster.getInstance().broadcastApkPath(DownloadNotifier.this.settings.getApplication(), file.getAbsolutePath());
                if (NotificationSettings.isNotificationEnabled(settings.getApplication())) {
                    installApk(file);
                }
            }

            @Override
            public void onError(Throwable err) {
                new UpdateReporter(updateApi, settings).reportDownloadError(packageId, err);
                UpdateBroadcaster.getInstance().broadcastDownloadError(DownloadNotifier.this.settings.getApplication(), err);
            }

            @Override
            public void onProgress(long current, long total) {
                // ensureNotification runs again here so progress still appears if notifications
                // were enabled only after startDownload, or if the first build failed.
                if (NotificationSettings.isNotificationEnabled(settings.getApplication())) {
                    ensureNotification(DownloadNotifier.this.settings.getApplication(), url);
                    // The percentage is computed in float: 512 of 2048 bytes gives 0.25 * 100 =
                    // 25. With a total of 0, the int cast turns Infinity into Integer.MAX_VALUE
                    // and NaN into 0.
                    updateProgress(url, (int) (1.f * current / total * 100));
                }
                UpdateBroadcaster.getInstance().broadcastDownloadProgress(DownloadNotifier.this.settings.getApplication(), current, total);
            }
        };
        // A missing directory ends with an error callback before any download starts.
        File dir = CacheDirs.getUpdateDir(settings.getApplication(), description);
        if (dir != null && dir.exists()) {
            // Hashing the URL maps the same URL to the same file name, so a completed download is
            // found again on a later call.
            String filename = HashUtil.md5(url.getBytes()) + ".apk";
            // The description-based name is only used when the hash comes back empty.
            if (TextUtils.isEmpty(filename)) {
                filename = description + ".apk";
            }
            final File apkFile = new File(dir, filename);
            // A zero-length file counts as absent and is downloaded again.
            if (apkFile.exists() && apkFile.length() > 0) {
                callback.onSuccess(apkFile);
            } else {
                // A temp file left over from an earlier attempt is removed first. If it cannot be
                // deleted, the download is abandoned with an error.
                File tempApkFile = new File(dir, filename + "_tmp");
                if (tempApkFile.exists()) {
                    if (!tempApkFile.delete()) {
                        callback.onError(new Throwable("文件操作失败"));
                        return;
                    }
                }
                updateApi.download(url, tempApkFile, new DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        // Renaming only after a successful download keeps the final name for
                        // complete files, which the existence check above depends on.
                        if (file.renameTo(apkFile)) {
                            callback.onSuccess(apkFile);
                        } else {
                            callback.onError(new Throwable("文件操作失败"));
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        callback.onError(err);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        callback.onProgress(current, total);
                    }
                });
            }
        } else {
            callback.onError(new Throwable("文件创建失败"));
        }
    }

    /**
     * Builds the notification once. A failed build leaves notification null, so the next call
     * tries again.
     */
    private void ensureNotification(Context context, String url) {
        if (this.notificationManager == null || notification == null) {
            createNotification(context, url);
        }
    }

    private void createNotification(Context context, String url) {
        try {
            this.notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // API 26 and up needs a channel. The URL serves as both channel id and name, so each
            // download URL gets its own channel.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(url, url,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            this.notificationBuilder = new NotificationCompat.Builder(context, url);
            String title = settings.getApplication().getString(R.string.updatelib_app_updater_downloading);
            this.notificationBuilder
                    .setContentTitle(title)
                    .setSmallIcon(UpdateConfig.getInstance().getIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(settings.getApplication().getResources(),
                            UpdateConfig.getInstance().getIconRes()))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentText("下载进度 ")
                    .setChannelId(url)
                    .setProgress(100, 0, false);

            this.notification = notificationBuilder.build();
        } catch (Exception e) {
            Log.e(getClass().getName(), "init notification fail");
        }
    }

    /**
     * Attaches an installer intent to the current notification and reposts it under the same id,
     * url.hashCode(), so it replaces the progress notification. Any exception, including a
     * notification that was never built, is only logged.
     */
    private void showInstallNotification(Context context, String url, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.fromFile(new File(filePath));
            if (Build.VERSION.SDK_INT >= 24) {
                String pkgName = settings.getApplication().getPackageName();
                data = FileProvider.getUriForFile(settings.getApplication(), pkgName + ".provider",
                        new File(filePath));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            this.notification.contentIntent = pendingIntent;
            this.notificationManager.notify(url.hashCode(), this.notification);
        } catch (Exception e) {
            Log.e(getClass().getName(), "add notification install fail");
        }
    }

    /**
     * Returns early when the percentage has not changed, which keeps notify calls to about one per
     * percent. At 100 or above, the title and text switch to the finished state. Exceptions, such
     * as a null builder when the notification was never created, are logged and ignored.
     */
    private void updateProgress(String url, int progress) {
        try {
            if (progress == lastProgress) {
                return;
            }
            this.lastProgress = progress;
            if (progress >= 100) {
                this.notificationBuilder.setContentTitle(settings.getApplication().getString(R.string.updatelib_app_updater_download_finish));
                this.notificationBuilder.setContentText(settings.getApplication().getString(R.string.updatelib_app_updater_click_install));
            } else {
                this.notificationBuilder.setContentTitle(settings.getApplication().getString(R.string.updatelib_app_updater_downloading));
                this.notificationBuilder.setContentText("下载进度 「" + progress + "%」");
            }
            this.notificationBuilder.setProgress(100, progress, false);
            this.notification = notificationBuilder.build();
            this.notificationManager.notify(url.hashCode(), this.notification);
        } catch (Exception e) {
            Log.e(getClass().getName(), "update notification progress fail");
        }
    }

    /**
     * Starts the system installer from the Application context, which needs
     * FLAG_ACTIVITY_NEW_TASK. Unlike the notification path, exceptions here are not caught.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            String pkgName = settings.getApplication().getPackageName();
            data = FileProvider.getUriForFile(settings.getApplication(), pkgName + ".provider",
                    file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        settings.getApplication().startActivity(intent);
    }
}
