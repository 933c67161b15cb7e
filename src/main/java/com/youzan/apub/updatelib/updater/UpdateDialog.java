package com.youzan.apub.updatelib.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.youzan.apub.updatelib.UpdateBroadcaster;
import com.youzan.apub.updatelib.storage.CacheDirs;

import java.io.File;

/**
 * The "new version" dialog. Update installs the package already downloaded for this version, or
 * asks the update module to download it; a forced update cannot be dismissed, otherwise the
 * cancel button reports the user's refusal.
 */
public class UpdateDialog {

    private final Context context;
    private final UpdateDialogBuilder builder;

    private UpdateDialog(UpdateDialogBuilder builder) {
        this.context = builder.context;
        this.builder = builder;
    }

    public void show() {
        String heading = builder.dialogTitle != null ? builder.dialogTitle : builder.title;
        String body = builder.description != null ? builder.description
                : (builder.dialogTitle != null ? builder.title : null);
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(builder.versionName)) {
            message.append(builder.versionName);
        }
        if (!TextUtils.isEmpty(body)) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(body);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(heading)
                .setMessage(message.toString())
                .setCancelable(!builder.forceUpdate)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdate();
                    }
                });
        if (!builder.forceUpdate) {
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateBroadcaster.getInstance().broadcastUpdateStarted(context.getApplicationContext(), packageId());
                }
            });
        }
        AlertDialog alertDialog = dialog.create();
        if (!(context instanceof Activity) && alertDialog.getWindow() != null) {
            // Shown from the application context (the update module's own handler): needs an
            // overlay window.
            alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        alertDialog.show();
    }

    private int packageId() {
        return builder.packageId != 0 ? builder.packageId : builder.type;
    }

    private void startUpdate() {
        String url = builder.fileUrl != null ? builder.fileUrl : builder.apkUrl;
        Context app = context.getApplicationContext();
        File apk = CacheDirs.findApkFile(app, url, builder.versionName);
        if (apk != null) {
            UpdateBroadcaster.getInstance().broadcastDownloadCompleted(app, packageId(), builder.versionName, apk.getAbsolutePath());
        } else {
            UpdateBroadcaster.getInstance().broadcastDownloadRequested(app, packageId(), builder.versionName, url);
        }
    }

    public static class UpdateDialogBuilder {
        private final Context context;
        private int type;
        private int packageId;
        private String versionName;
        private String apkUrl;
        private String fileUrl;
        private String title;
        private String dialogTitle;
        private String description;
        private String deviceId;
        private boolean forceUpdate;

        public UpdateDialogBuilder(Context context) {
            this.context = context;
        }

        /** The package id the update service gave (the app's checker passes it as the type). */
        public UpdateDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public UpdateDialogBuilder setPackageId(int packageId) {
            this.packageId = packageId;
            return this;
        }

        public UpdateDialogBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public UpdateDialogBuilder setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public UpdateDialogBuilder setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public UpdateDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public UpdateDialogBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public UpdateDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public UpdateDialogBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UpdateDialogBuilder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public UpdateDialog build() {
            return new UpdateDialog(this);
        }
    }
}
