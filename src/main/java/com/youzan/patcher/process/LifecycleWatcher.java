/*
 * Counts started activities through the lifecycle callbacks. When a stop brings the count back to
 * zero after at least one start, it asks the patch config whether there is a new patch and, if so,
 * calls ProcessUtils.killOtherProcesses with the stopped activity. The other callbacks leave the
 * state unchanged.
 */
package com.youzan.patcher.process;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.youzan.patcher.PatchConfig;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    // number of activities currently started
    private int startedCount;
    /**
     * Set to true on the first start and never reset, so isIdle stays false before any activity
     * has started, even though the count is zero then.
     */
    private boolean started;
    private PatchConfig config;

    LifecycleWatcher(Context context) {
        config = new PatchConfig(context);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        markStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Two activities started then both stopped: the count goes 2, 1, 0, and only the second
        // stop finds isIdle true.
        startedCount--;
        if (isIdle()) {
            syncIfIdle(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    private void markStarted() {
        if (!started) {
            started = true;
        }
    }

    private void syncIfIdle(@Nullable Context context) {
        if (config.hasNewPatch()) {
            ProcessUtils.killOtherProcesses(context);
        }
    }

    // idle once at least one activity has started and none is started now
    boolean isIdle() {
        return started && startedCount == 0;
    }

}
