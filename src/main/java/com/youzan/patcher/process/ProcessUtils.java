package com.youzan.patcher.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.youzan.patcher.PatchConfig;
import com.youzan.patcher.cache.CachedPatch;

import java.util.List;

/**
 * Process-level steps of applying a patch: tell the other processes, stop them, restart the app.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** Sends the stored new patch to the app's processes (SyncReceiver). */
    public static void onNewPatch(Context context) {
        PatchConfig patchConfig = new PatchConfig(context);
        PatchConfig.Config config = new PatchConfig.Config();
        config.path = patchConfig.getPatchPath();
        config.md5 = patchConfig.getPatchMd5();
        config.versionCode = CachedPatch.getVersionCode(context);
        SyncReceiver.sendSync(context, config);
    }

    /** Kills every process of the app except this one. */
    public static void killOtherProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == myUid && info.pid != myPid) {
                Process.killProcess(info.pid);
            }
        }
    }

    /** Starts the app's launch screen in a new task and ends this process, so the patch loads. */
    public static void restartApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
        killOtherProcesses(context);
        Process.killProcess(Process.myPid());
    }
}
