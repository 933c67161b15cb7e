/*
 * Keeps a list of live activities, adding each one when it is created and dropping it when it is
 * destroyed, so that finishAll can close every tracked activity at once with the shared exit
 * animation. As a set of lifecycle callbacks, it also styles the status bar of the two privacy
 * screens as they are created. The list is set to null once it empties and is rebuilt on the next
 * add, so every method checks for null first.
 */
package com.dornevik.mars;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.privacypolicytool.ui.PrivacyListActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * Activity跟踪监听器
 *
 *
 */
public class ActivityStackTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds activities in order of creation, and becomes null whenever the last one is removed.
     */
    private List<Activity> activities = new LinkedList<>();

    /**
     * Exit animation resource that finishAll passes to overridePendingTransition; while it is
     * unset it stays 0, which plays no exit animation.
     */
    public static int exitAnimRes;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
        // Both privacy screens get a white status bar with dark icons; the list screen also fits
        // the system windows.
        final int defaultColorId = R.color.white;
        if (activity instanceof PrivacyWelcomeActivity) {
            ImmersionBar.with(activity).statusBarColor(defaultColorId).statusBarDarkFont(true).init();
        } else if (activity instanceof PrivacyListActivity) {
            ImmersionBar.with(activity).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        // The contains check keeps one entry per activity, even if the same activity is added
        // twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }

    }

    public void removeActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        // Because the empty list is dropped to null here, addActivity has to recreate it.
        if (activities.size() == 0) {
            activities = null;
        }

    }

    public void finishAll() {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, exitAnimRes);
            }
        }

    }
}
