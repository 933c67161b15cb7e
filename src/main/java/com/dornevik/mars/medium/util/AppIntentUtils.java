/*
 * Helpers that build or fire Android intents: checking whether a package is installed and
 * launching it, opening a link, returning to the home screen on a chosen tab, showing the like
 * page and opening the dialer. The builder methods only return an intent and leave starting it to
 * the caller. The launcher methods start the activity themselves, then log and swallow any
 * exception instead of passing it on.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dornevik.mars.business.like.ui.LikeFragment;
import com.dornevik.mars.business.like.ui.LikeFragment_;
import com.dornevik.mars.business.main.HomeActivity_;

import java.util.List;

public class AppIntentUtils {
    /**
     * WeChat's package name, in the form isPackageInstalled and launchApp take.
     */
    public static String wechatPackage = "com.tencent.mm";

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for no extra package detail; the whole installed list is then scanned one
        // entry at a time.
        List<PackageInfo> pakageInfos = packageManager.getInstalledPackages(0);

        boolean exist = false;
        for (PackageInfo info : pakageInfos) {
            // A null name never matches, so the method returns false for it.
            if (packageName != null && packageName.equals(info.packageName)) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    public static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            // Any exception from the lookup or from starting the activity is logged and swallowed,
            // so callers get no sign that the launch failed.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
    }

    public static Intent buildViewIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        return intent;
    }

    public static Intent buildHomeIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity_.class);
        // SINGLE_TOP together with CLEAR_TOP reuses a running HomeActivity_ and closes the
        // activities above it, so the extra arrives through onNewIntent and no second home screen
        // is created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        extras.putString("extra_open_tab", "home");
        intent.putExtras(extras);
        return intent;
    }

    public static Intent buildHomeIntentWithTab(Context context, String tab) {
        Intent intent = new Intent(context, HomeActivity_.class);
        // setFlags replaces every flag on the intent instead of adding to it; CLEAR_TOP still
        // drops the activities above an existing home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle extras = new Bundle();
        extras.putString("extra_open_tab", tab);
        intent.putExtras(extras);
        return intent;
    }

    public static void openLikePage(Context context, String name) {
        LikeFragment fragment = LikeFragment_.builder()
                .build();
        fragment.setPendingPage(name);
        fragment.showAsActivityNoTitle();
    }

    public static void dialPhone(Context context, String telephone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            // Uri.fromParts stores the number as the opaque part of a tel: uri, and a failure to
            // start is logged.
            context.startActivity(
                    new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts(
                                    "tel",
                                    telephone,
                                    null
                            )
                    )
            );
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
    }
}
