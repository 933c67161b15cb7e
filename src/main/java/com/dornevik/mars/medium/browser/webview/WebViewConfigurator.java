/*
 * Prepares a web view's settings for the app's browser pages: script and DOM storage on, text zoom
 * fixed, and caching under the app cache directory with a size tied to device memory. The user
 * agent appends the app channel, version and a tag to the engine's default string. That default is
 * captured once into a static field, so later calls reuse it while the login prefix and version
 * are recomputed each time. applyWebSettings is the entry point, and setupUserAgent can also be
 * called alone to recompute the agent.
 */
package com.dornevik.mars.medium.browser.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.SchemeLauncher;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.UserAgentUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class WebViewConfigurator {

    private static final String TAG = WebSettings.class.getSimpleName();

    /**
     * A null settings object skips all configuration, but the cookie sync at the end still runs.
     */
    public static void applyWebSettings(Context context, WebSettings webSettings) {
        if (webSettings != null) {
            setupUserAgent(webSettings);

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setBuiltInZoomControls(false);

            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);

            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            // 开启 database storage API 功能
            webSettings.setDatabaseEnabled(true);

            // A stored preference switch forces LOAD_NO_CACHE; otherwise the cache policy is
            // LOAD_DEFAULT.
            boolean disableCache = SharedPrefs.getDefault().getBoolean("pref_key_web_view_no_cache", false);
            webSettings.setCacheMode(disableCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());

            // Before KitKat the database path is set by hand to the databases folder under the
            // app's package name.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                webSettings.setDatabasePath("/data/data/" + context.getPackageName() + "/databases/");
            }

            // 在 WebView 中启用缓存
            webSettings.setAppCachePath(appCacheDir());
            webSettings.setAppCacheEnabled(true);

            // Remote content debugging is turned on only for debuggable builds, judged from the
            // FLAG_DEBUGGABLE bit of the application flags.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                ApplicationInfo appInfo = context.getApplicationInfo();
                if ((0 != (ApplicationInfo.FLAG_DEBUGGABLE & appInfo.flags))) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);

            // Fixing text zoom at 100 keeps the system font-size setting from scaling page text.
            webSettings.setTextZoom(100);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 2: compatibility mode, passive mixed content only
                webSettings.setMixedContentMode(2);
            }

            // The app cache limit is 5 percent of the memory measure on low-memory devices and 10
            // percent otherwise. getMemoryBytesByPercent converts the percentage to bytes.
            int percent = CommonUtils.isLowMemoryDevice() ? 5 : 10;
            webSettings.setAppCacheMaxSize(CommonUtils.getMemoryBytesByPercent(percent));
        }

        SchemeLauncher.syncAlipayInstalledCookie(context);
    }

    /**
     * Returns the path of a zan_webview folder inside the app cache directory, creating it on
     * first use. If mkdir fails or a plain file already holds that name, the problem is only
     * logged and the path is returned anyway.
     */
    private static String appCacheDir() {
        File cacheFile = MarsAppLike.application().getCacheDir();
        File cacheDir = new File(cacheFile, "zan_webview");
        if (!cacheDir.exists()) {
            boolean isSuccess = cacheDir.mkdir();
            if (!isSuccess) {
                Log.e(TAG, "创建WebView缓存目录失败", new Throwable());
            }
        } else if (!cacheDir.isDirectory()) {
            Log.e(TAG, "创建WebView缓存目录失败，文件名已被占用", new Throwable());
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * The engine's default agent string, empty until first captured and shared by every settings
     * object in the process.
     */
    private static String userAgent = "";

    /**
     * For a logged-in user the channel gains a login_ prefix. The result is then the default
     * agent, a space, login_ plus the channel, a slash, the version name, a space and the tag.
     */
    public static void setupUserAgent(WebSettings webSettings) {
        String channel = "youzan_mars_android";
        if (UserManager.isLoggedIn()) {
            channel = "login_" + channel;
        }
        captureDefaultUserAgent(webSettings);
        webSettings.setUserAgentString(
                String.format("%s %s/%s %s", userAgent, channel, PackageUtils.getVersionName(), UserAgentUtils.getUserAgentTag()));

        LogUtils.logDebug(TAG, "webSetting ua %s", webSettings.getUserAgentString());
    }

    /**
     * Captures only once, so the stored value stays the engine default rather than the extended
     * string that setUserAgentString leaves behind. Without this guard, each call on the same
     * settings would append the suffix again.
     */
    private static void captureDefaultUserAgent(WebSettings webSettings) {
        if (StringUtil.isEmpty(userAgent)) {
            userAgent = webSettings.getUserAgentString();
        }
    }
}
