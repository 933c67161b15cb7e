/*
 * Base Tinker application delegate that, when the app is created, runs the subclass's initHotPatch
 * and, only if it returns true, ignores the "google" channel and starts a non-forced patch fetch.
 */
package com.youzan.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

public abstract class HotpatchApplicationLike extends DefaultApplicationLike {
    public HotpatchApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                   long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(final Context base) {
        super.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        // initHotPatch has to call HotpatchManager.init before returning true, because getInstance
        // throws a RuntimeException until init has run.
        boolean initSuccess = initHotPatch();
        if (!initSuccess) {
            return;
        }
        HotpatchManager.getInstance().ignoreChannel("google");
        HotpatchManager.getInstance().fetchPatch(false);
    }

    /**
     * Forwards to the Application wrapped by the Tinker delegate.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public abstract boolean initHotPatch();
}
