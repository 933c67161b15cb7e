/*
 * Reads this app's version name and code from PackageManager and decides whether the app is in the
 * background. From Android 5.0 on it uses process importance, and before that the top running
 * task. Lookup failures are printed and yield an empty name or code 0.
 */
package com.dornevik.mars.medium.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dornevik.mars.MarsAppLike;

import java.util.List;

public class PackageUtils {

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = MarsAppLike.application()
                    .getPackageManager()
                    .getPackageInfo(MarsAppLike.application().getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName also yields an empty string.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versonCode = 0;
        try {
            PackageInfo pi = MarsAppLike.application()
                    .getPackageManager()
                    .getPackageInfo(MarsAppLike.application().getPackageName(), 0);
            versonCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versonCode;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager mActivityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 5.0 the task list only holds this app's own tasks, so use the
        // importance of this app's process instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    mActivityManager.getRunningAppProcesses();
            if (processes != null) {
                // Only the process named after the package is checked, and any importance other
                // than foreground counts as background. If no such process is listed, the app is
                // reported as not in the background.
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (context.getPackageName().equals(process.processName)) {
                        return process.importance
                                != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos
                = mActivityManager.getRunningTasks(1);
        // Before 5.0, the app is in the background only when the top activity of the first running
        // task belongs to another package.
        if (!runningTaskInfos.isEmpty()) {
            ComponentName top = runningTaskInfos.get(0).topActivity;
            if (!top.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
