/*
 * Prompts for page-specific updates when a configured activity or fragment is created. One shared
 * instance is registered on the Application's activity lifecycle, and it does nothing until init
 * supplies the version info and settings. For each created activity it compares the class's simple
 * name with the upgrade-control page list and broadcasts a page update on a match. Otherwise it
 * hooks fragment creation in that activity and runs the same match for each fragment.
 */
package com.youzan.apub.updatelib;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.youzan.apub.updatelib.model.PageInfo;
import com.youzan.apub.updatelib.model.VersionInfo;

public class ActivityUpdateWatcher {
    /**
     * Null until init runs; the activity callback checks for null before reading it.
     */
    private VersionInfo versionInfo;
    private UpdateParams settings;

    /**
     * May be called after register. The callbacks read both fields at each creation event, so
     * activities created later see the new info.
     */
    public void init(@NonNull UpdateParams settings, @NonNull VersionInfo info) {
        this.settings = settings;
        this.versionInfo = info;
    }

    private ActivityUpdateWatcher() {
    }

    public static ActivityUpdateWatcher getInstance() {
        return ActivityUpdateWatcherHolder.instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // A control value of 0 turns page-based prompts off entirely.
                if (versionInfo == null || versionInfo.getControl() == 0) {
                    return;
                }
                // Only simple class names are compared, so classes with the same simple name in
                // different packages match the same entry.
                String pageName = activity.getClass().getSimpleName();
                handleActivity(pageName, activity);
            }
        });
    }

    /**
     * Fragments are only watched when showIfPageMatched returns false; a true result ends the
     * handling for this activity.
     */
    private void handleActivity(String pageName, Activity activity) {
        if (showIfPageMatched(pageName)) {
            return;
        }
        watchFragments(activity);
    }

    /**
     * Returns true both on a match and when there is nothing to match (no params or no page list),
     * so true means "stop looking", not "shown". Only the first matching entry is broadcast.
     * Example: with list [A, B], page B broadcasts B's entry and returns true, while page C
     * returns false.
     */
    private boolean showIfPageMatched(String pageName) {
        if (versionInfo.getParams() == null) {
            return true;
        }
        if (versionInfo.getParams().getUpgradeControl() != null) {
            for (PageInfo info : versionInfo.getParams().getUpgradeControl()) {
                if (info.getPageName().equals(pageName)) {
                    UpdateBroadcaster.getInstance().broadcastPageUpdateAvailable(
                            settings.getApplication(), versionInfo.getPackageId(), info.getDescription(),
                            versionInfo.getFileUrl(), versionInfo.getVersion(), info.getUpdateType(), pageName
                    );
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private void watchFragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            watchSupportFragments((FragmentActivity) activity);
        } else {
            watchPlatformFragments(activity);
        }
    }

    /**
     * The true flag also delivers creation events for fragments in nested child fragment managers.
     */
    private void watchSupportFragments(FragmentActivity activity) {
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        String pageName = f.getClass().getSimpleName();
                        showIfPageMatched(pageName);
                    }
                },
                true);
    }

    private void watchPlatformFragments(Activity activity) {
        // Platform fragment lifecycle callbacks exist only from API 26, so platform fragments are
        // not watched on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0以下暂不支持界面强更（因为API不同）
            activity.getFragmentManager().registerFragmentLifecycleCallbacks(
                    new android.app.FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentCreated(android.app.FragmentManager fm, android.app.Fragment f,
                                                      Bundle savedInstanceState) {
                            String pageName = f.getClass().getSimpleName();
                            showIfPageMatched(pageName);
                        }
                    },
                    true);
        }
    }

    /**
     * Holder idiom: the single instance is created when this class is first loaded, which happens
     * on the first getInstance call.
     */
    private static class ActivityUpdateWatcherHolder {
        private static ActivityUpdateWatcher instance = new ActivityUpdateWatcher();
    }
}
