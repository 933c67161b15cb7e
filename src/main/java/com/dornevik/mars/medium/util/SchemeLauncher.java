/*
 * Launches WeChat and Alipay scheme URLs from an Activity, and syncs a cookie telling web pages
 * whether Alipay is installed. syncAlipayInstalledCookie checks the package, builds an HttpOnly
 * cookie and writes it for two cookie domains. openThirdPartyScheme parses the URL into an Intent
 * and starts it through startIntentSafely only for the weixin and alipays schemes.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 跳转外部应用Scheme调起(微信、支付宝)
 */
public class SchemeLauncher {
    /**
     * The app counts as installed when getPackageInfo returns without throwing. Any Throwable,
     * including the not-found case, is logged and gives false. The lock serializes these lookups
     * among callers that hold it.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            synchronized (PackageManager.class) {
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            }
            return true;
        } catch (Throwable t) {
            Log.e("Mall", "appInstalled", t);
        }

        return false;
    }

    private static void syncCookies(Context context, String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            try {
                // createInstance must run before CookieSyncManager.getInstance, which the sync
                // call below depends on.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // The cookie is set on both domains, each with its own domain attribute. An empty
                // cookie is only logged.
                cookieManager.setCookie(".storefront.example", cookie);
                cookieManager.setCookie(".mallhub.example",
                        cookie.replace("domain=.storefront.example", "domain=.mallhub.example"));
                CookieSyncManager.getInstance().sync();
                Log.i("Mall", "Session sync info success");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Mall", "cookie stream is null");
        }
    }

    public static void syncAlipayInstalledCookie(Context context) {
        syncCookies(context, buildAlipayCookie(isAppInstalled(context, "com.eg.android.AlipayGphone")));
    }

    private static String buildAlipayCookie(boolean alipay_installed) {
        // For an installed app this yields alipay_installed=1;path=/;domain=<first
        // domain>;HttpOnly. Its domain text is exactly what syncCookies replaces to build the
        // cookie for the second domain.
        return String.format("%s=%s;path=/;domain=%s;HttpOnly",
                "alipay_installed",
                alipay_installed ? "1" : "0",
                ".storefront.example");
    }

    /**
     * 安全启动app内的intent
     *
     * @param newIntent 启动的Intent.
     * @param activity  父Activity.
     */
    private static boolean startIntentSafely(Intent newIntent, Activity activity) {
        boolean success;
        // An embedded activity starts the intent from its parent. setFlags replaces any flags
        // parsed from the URI with SINGLE_TOP, and a negative request code means no result is
        // expected.
        Activity host = activity.getParent();
        if (host == null) {
            host = activity;
        }
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        success = host.startActivityIfNeeded(newIntent, -1);

        return success;
    }

    public static boolean openThirdPartyScheme(Context context, String url, boolean showToast) {
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        try {
            Intent intent;
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Clearing component and selector leaves resolution to intent filters alone, so the
            // URI cannot name a specific component.
            intent.setComponent(null);
            intent.setSelector(null);
            Activity activity = (Activity) context;
            if (!TextUtils.isEmpty(url)) {
                String scheme = Uri.parse(url).getScheme();
                if ("weixin".equalsIgnoreCase(scheme)
                        || "alipays".equalsIgnoreCase(scheme)) {
                    return startIntentSafely(intent, activity);
                }
            }
        } catch (ActivityNotFoundException ignored) {
            if (showToast) {
                ToastUtil.showToast(context, "系统未安装相应应用");
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
