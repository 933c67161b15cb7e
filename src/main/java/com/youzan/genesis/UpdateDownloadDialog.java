package com.youzan.genesis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.mobile.remote.HostOverride;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app-update download dialog: downloads the APK at the given URL into the external cache's
 * update folder, showing the progress, then opens the installer on it (through the app's
 * "<package>.provider" FileProvider from Android 7 on). Cancel stops the download.
 */
public class UpdateDownloadDialog {

    private final Activity activity;
    private final String title;
    private final String url;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private volatile boolean cancelled;

    private UpdateDownloadDialog(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.url = builder.url;
    }

    public static class Builder {
        private final Activity activity;
        private final String title;
        private final String url;

        public Builder(Activity activity, String title, String url) {
            this.activity = activity;
            this.title = title;
            this.url = url;
        }

        public UpdateDownloadDialog build() {
            return new UpdateDownloadDialog(this);
        }
    }

    /** Shows the dialog and starts the download. */
    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressText = new TextView(activity);
        progressText.setText("0%");
        content.addView(progressBar);
        content.addView(progressText);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = true;
                    }
                })
                .create();
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "update-download").start();
    }

    private void download() {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "update");
        File apk = new File(dir, activity.getPackageName() + ".apk");
        try {
            dir.mkdirs();
            OkHttpClient client = HostOverride.apply(new OkHttpClient.Builder()).build();
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) {
                    body.close();
                }
                throw new java.io.IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        publish((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                body.close();
            }
            if (cancelled) {
                apk.delete();
                return;
            }
            publish(100);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    install(apk);
                }
            });
        } catch (Exception e) {
            apk.delete();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressText.setText("下载失败");
                }
            });
        }
    }

    private void publish(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
