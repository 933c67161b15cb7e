/*
 * Owns the params and API client for the whole library and runs its steps on the single-threaded
 * worker executor. startUpdateCheck builds both, registers the internal update-state receiver and
 * the activity watcher, and sends any pending success report. checkAndDownload then runs the
 * version check, and installApk opens the system installer for a downloaded file. The executor
 * runs tasks one at a time in submission order, so later tasks see the params and client only if
 * startUpdateCheck was queued before them.
 */
package com.youzan.apub.updatelib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.youzan.apub.updatelib.storage.AppInfo;
import com.youzan.apub.updatelib.storage.DeviceId;

import java.io.File;

public class UpdateWorker {

    private UpdateParams params;
    private UpdateApi client;

    private UpdateWorker() {
        // The handler is bound to the main looper no matter which thread first calls getInstance.
        Handler handler = new Handler(Looper.getMainLooper());
        UpdateWorkerExecutor.getInstance().setHandler(handler);
    }

    private static class InstanceHolder {
        private final static UpdateWorker INSTANCE = new UpdateWorker();
    }

    public static UpdateWorker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UpdateParams getParams() {
        return params;
    }

    public UpdateApi getClient() {
        return client;
    }

    void startUpdateCheck(final Context context, final String appKey,
                          final String baseUrl, final String urlPath,
                          final String channel) {

        UpdateWorkerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A new params object replaces the old one each time this runs, and the client is
                // rebuilt from baseUrl and urlPath.
                params = new UpdateParams();
                params.setApplication((Application) context.getApplicationContext());
                params.setAppKey(appKey);
                params.setAppVersion(AppInfo.getAppVersion(context));
                params.setDeviceToken(DeviceId.getDeviceId(context));
                params.setDeviceId(AppInfo.getDeviceId(context));
                params.setPackageName(context.getPackageName());
                params.getExtras().put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
                params.setChannel(channel);
                client = new HttpUpdateApi(baseUrl, urlPath);
                UpdateBroadcaster.getInstance().registerUpdateStateReceiver(params.getApplication());
                ActivityUpdateWatcher.getInstance().register(params.getApplication());
                UpdateReporter reporter = new UpdateReporter(client, params);
                // Runs last, so the reporter gets the newly set client and app version.
                reporter.reportUpdateSuccess();
            }
        });
    }

    void checkAndDownload(final boolean quickForceDownload) {
        UpdateWorkerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Without external storage write permission the check is dropped with only a log
                // entry, and no callback is told.
                if (ContextCompat.checkSelfPermission(params.getApplication(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.e("UpdateManagerWorker", "无额外存储读写权限，自动更新模块无法使用");
                    return;
                }
                VersionChecker checker = new VersionChecker(params, client);
                checker.check(quickForceDownload);
            }
        });
    }

    public void installApk(final int packageId, final String version, final String apkPath) {
        UpdateWorkerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final UpdateReporter reportor = new UpdateReporter(client, params);
                // Saving the package id and version first lets reportUpdateSuccess confirm the
                // install on the next start.
                reportor.saveFilePath(packageId, version);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(apkPath));
                if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.N) {
                    // 7.0以上系统
                    String pakcageName = params.getApplication().getPackageName();
                    // From Android N, file URIs can't be shared with other apps, so the file is
                    // exposed through a FileProvider whose authority is the package name plus
                    // .provider, which must be declared in the manifest.
                    uri = FileProvider.getUriForFile(params.getApplication(),
                            pakcageName + ".provider", new File(apkPath));

                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // setFlags above replaces all flags, so NEW_TASK is added after it. It is needed
                // because the activity is started from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                params.getApplication().startActivity(intent);
            }
        });
    }
}
