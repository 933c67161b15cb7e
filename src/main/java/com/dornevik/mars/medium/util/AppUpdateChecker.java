/*
 * Limits app update checks to one per 24 hours and reacts to the results delivered through
 * UpdateBroadcaster. checkUpdate reads the last check time from AppPrefs, registers an
 * UpdateCallback under AppUpdateChecker's simple class name as the tag, then calls
 * UpdateBuilder.enableForceUpdate. The result handlers show the dialog through showUpdateDialog,
 * remove the listener with the same tag, and write the check time back. That stored time is the
 * only state carried from one call to the next.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.Context;

import com.youzan.apub.updatelib.CheckFinishedCallback;
import com.youzan.apub.updatelib.UpdateBroadcaster;
import com.youzan.apub.updatelib.UpdateBuilder;
import com.youzan.apub.updatelib.UpdateCallback;
import com.youzan.apub.updatelib.updater.UpdateDialog;

public class AppUpdateChecker {

    public static void checkUpdate(final Activity activity, final CheckFinishedCallback callback) {
        final AppPrefs prefs = AppPrefs.getInstance();

        long lastCheckTime = prefs.getLong("pref_key_check_update_time", 0L);
        // 86400000 ms is 24 hours. A call inside that window returns at once without registering a
        // listener or invoking callback.
        if (System.currentTimeMillis() - lastCheckTime < 86400000L) {
            return;
        }

        UpdateCallback updateCallback = new UpdateCallback() {
            @Override
            public void onUpdateAvailable(int type, String title, String apkUrl, String versionName, int forceUpdate) {
                showUpdateDialog(activity, type, apkUrl, title, versionName, forceUpdate);
                UpdateBroadcaster.getInstance().unregisterStateListener(activity, AppUpdateChecker.class.getSimpleName());
                // A forced update stores 0, so the next checkUpdate passes the throttle again.
                // Otherwise the current time starts a new 24-hour window.
                if (forceUpdate == 1) {
                    prefs.put("pref_key_check_update_time", 0L);
                } else {
                    prefs.put("pref_key_check_update_time", System.currentTimeMillis());
                }
            }

            @Override
            public void onUpToDate() {
                prefs.put("pref_key_check_update_time", System.currentTimeMillis());
            }

            @Override
            public void onError(Throwable e) {
                // Of the four outcomes, only the error path invokes callback.onFinished.
                callback.onFinished();
                LogUtils.logError("AppUpdateUtil", "ERR", e);
            }

            @Override
            public void onPageUpdateAvailable(int type, String title, String apkUrl, String versionName, int forceUpdate, String url) {
                showUpdateDialog(activity, type, apkUrl, title, versionName, forceUpdate);
                UpdateBroadcaster.getInstance().unregisterStateListener(activity, AppUpdateChecker.class.getSimpleName());
                if (forceUpdate == 1) {
                    prefs.put("pref_key_check_update_time", 0L);
                } else {
                    prefs.put("pref_key_check_update_time", System.currentTimeMillis());
                }
            }
        };
        // This tag must match the one passed to unregisterStateListener in the two
        // update-available handlers.
        UpdateBroadcaster.getInstance().registerStateListener(activity, updateCallback, AppUpdateChecker.class.getSimpleName());

        UpdateBuilder.getInstance()
                .enableForceUpdate();
    }

    public static void showUpdateDialog(Context context, int type, String apkUrl, String title, String versionName, int isForce) {
        new UpdateDialog.UpdateDialogBuilder(context)
                .setType(type)
                .setVersionName(versionName)
                .setApkUrl(apkUrl)
                .setTitle(title)
                .setForceUpdate(isForce == 1)
                .setDialogTitle("版本更新")
                .build()
                .show();
    }

}
