package com.dornevik.mars;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.webkit.CookieManager;

import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.CrashHandler;
import com.dornevik.mars.medium.event.CloseAppEvent;
import com.dornevik.mars.medium.event.GuideEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.business.areapicker.AreaPickerModule;
import com.dornevik.mars.business.pay.PayModule;
import com.dornevik.mars.medium.weex.MarsNavigatorModule;
import com.dornevik.mars.medium.weex.component.PictureShowGridComponent;
import com.dornevik.mars.medium.weex.component.RichTextComponent;
import com.dornevik.mars.medium.weex.module.MarsConfigModule;
import com.dornevik.mars.medium.weex.module.MarsRouteHandler;
import com.dornevik.mars.medium.weex.module.MarsUIModule;
import com.dornevik.mars.medium.config.AppKeys;
import com.dornevik.mars.medium.http.UserAgentInterceptor;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.wxapi.WechatApi;
import com.youzan.apub.updatelib.UpdateBuilder;
import com.youzan.hotpatch.HotpatchApplicationLike;
import com.youzan.hotpatch.HotpatchManager;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.remote.AuthInterceptor;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager;
import com.youzan.mobile.push.PushManager;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.weexmodule.ModuleManager;
import com.youzan.mobile.weexmodule.callback.ActionHandler;
import com.youzan.mobile.zandeviceinfo.SensorTracker;
import com.youzan.spiderman.core.SpiderMan;
import com.youzan.weex.WeexSdk;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

/**
 * The application delegate that {@link MarsApp} names by class name: it starts the app-wide
 * services and holds the members that the rest of the app reaches through {@link #get()}.
 */
public class MarsAppLike extends HotpatchApplicationLike {

    private static final String TAG = "MarsAppLike";

    /** The web hosts whose pages read the app's session (as SchemeLauncher's cookies). */
    private static final String[] WEB_COOKIE_DOMAINS = {".storefront.example", ".mallhub.example", ".shop.example"};

    private static MarsAppLike instance;

    private static Application application;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityStackTracker activityStackTracker;

    private WechatApi wechatApi;

    private boolean lowMemory;

    public MarsAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                       long applicationStartElapsedTime, long applicationStartMillisTime,
                       Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        // Read by static initialisers (ResourceUtil, SharedPrefs, AppPrefs): set before any of them loads.
        instance = this;
        MarsAppLike.application = application;
    }

    public static Application application() {
        return application;
    }

    public static MarsAppLike get() {
        return instance;
    }

    public static boolean isDebug() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The app's own update check (AppApi.checkUpdate) is for channels outside the store that
     * delivers updates itself, the same channel the hot patch ignores.
     */
    public static boolean isNeedCheckUpdate() {
        return !"google".equals(get().getChannel());
    }

    @Override
    public void onCreate() {
        // the security library first: the hot patch's init (super.onCreate) is the first to read AppKeys
        com.youzan.mobile.security.ContextHolder.setContext(application);
        com.youzan.mobile.security.ZanSecurity.create(application, R.raw.zan_security);
        super.onCreate();
        LogUtils.setEnabled(isDebug());

        activityStackTracker = new ActivityStackTracker();
        registerActivityLifecycleCallbacks(activityStackTracker);
        CrashHandler.getInstance().init(application, activityStackTracker);

        ZanAccount.init(application, new AppInfo("1"));
        SensorTracker.init(application);
        ServiceFactory.init(new UserAgentInterceptor(application),
                new AuthInterceptor(application,
                        Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID),
                        ZanAccount.services().accountStore()));
        UserManager.initialize();
        ConfigManager.Companion.install(application);
        // The app's own config module ("mars-app", read by the routers, goods details and Weex), with
        // the defaults it ships in assets until the config centre answers; it needs the app's keys.
        if (AppKeys.clientId != null && AppKeys.clientSecret != null) {
            ConfigManager.Companion.getInstance().registerModule("mars-app", "1.0.0", "mars_app_config.json",
                    AppKeys.clientId, AppKeys.clientSecret, null);
        }
        PrivacyPolicyManager.INSTANCE.init(application, application.getString(R.string.app_name),
                Arrays.asList("PERM_READ_PHONE_STATE", "PERM_READ_WRITE_EXTERNAL_STORAGE", "PERM_CAMERA",
                        "PERM_LOCATION", "PERM_RECORD_AUDIO"),
                Arrays.asList("PERM_READ_PHONE_STATE", "PERM_READ_WRITE_EXTERNAL_STORAGE"));
        PrivacyPolicyManager.INSTANCE.setActivityCallback(new PrivacyPolicyManager.PolicyCallback() {
            @Override
            public void onPolicyShown(android.app.Activity activity) {
            }

            @Override
            public void onPolicyAccepted(android.app.Activity activity) {
                activity.finish();
                // kept for the main screen, which opens after the splash and shows the guide
                EventBusUtils.postSticky(new GuideEvent());
            }

            @Override
            public void onPolicyRejected(android.app.Activity activity) {
                activity.finish();
                EventBusUtils.post(new CloseAppEvent());
            }
        });

        com.youzan.mobile.growinganalytics.CrashHandler.Companion.install();
        com.youzan.mobile.growinganalytics.Tracker.Companion.getInstance(application);
        Tracker.init();
        ImageLoaderUtils.init();
        UpdateBuilder.getInstance().initialize(application, application.getPackageName(),
                AppKeys.yzAppId, AppKeys.yzAppSecret, getChannel());
        FragmentRouter.getInstance().registerPages();
        com.dornevik.mars.business.setting.AppConfigManager.loadInitConfig();
        initShare();
    }

    @Override
    public boolean initHotPatch() {
        // The patch server's keys live in the security library; without them there is no patching.
        try {
            HotpatchManager.init(AppKeys.yzAppId, AppKeys.yzAppSecret, application.getPackageName(),
                    android.os.Build.MODEL, this);
            HotpatchManager.getInstance().setChannel(getChannel()).setDebug(isDebug());
            return true;
        } catch (Throwable t) {
            LogUtils.logError(TAG, "initHotPatch: " + t);
            return false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        lowMemory = true;
        ImageLoaderUtils.clearMemoryCache();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            lowMemory = true;
            ImageLoaderUtils.clearMemoryCache();
        }
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    /**
     * Refreshes the low-memory mark from the system's current state.
     */
    public void checkMemoryState() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        lowMemory = memoryInfo.lowMemory;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(application);
    }

    /**
     * The distribution channel, from the manifest's "channel" meta-data.
     */
    public String getChannel() {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String channel = metaData == null ? null : metaData.getString("channel");
            return channel == null ? "official" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }

    public WechatApi getWXApi() {
        if (wechatApi == null) {
            wechatApi = new WechatApi(application);
        }
        return wechatApi;
    }

    /**
     * After a login: the user and token are stored by the login flow; the services that follow
     * the user pick them up here.
     */
    public void login() {
        UserManager.refreshProvider();
        Tracker.updateUser();
        ImManager.onLogin(application);
    }

    /**
     * Clears the session everywhere. Callers post LogoutEvent / AccessTokenInValidEvent themselves.
     */
    public void logout() {
        UserManager.logout();
        Tracker.clearUser();
        ImManager.onLogout(application);
        CookieManager.getInstance().removeAllCookie();
    }

    public void uploadPushToken() {
        PushManager.INSTANCE.uploadToken(application).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean uploaded) {
                LogUtils.logDebug(TAG, "uploadPushToken: %s", uploaded);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.logError(TAG, "uploadPushToken: " + throwable);
            }
        });
    }

    /**
     * Hands the session to the web pages as cookies of the app's web hosts.
     */
    public void setCookieSession() {
        String sessionId = UserManager.isLoggedIn() ? ZanAccount.services().accountStore().sessionId() : "";
        String nobodySign = UserManager.getNobodySign();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String domain : WEB_COOKIE_DOMAINS) {
            cookieManager.setCookie(domain, "session_id=" + (sessionId == null ? "" : sessionId));
            cookieManager.setCookie(domain, "nobody_sign=" + (nobodySign == null ? "" : nobodySign));
        }
    }

    public void initPushInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushManager.INSTANCE.setMessageProcessor(new com.dornevik.mars.business.push.PushMessageProcessor(application));
                PushManager.INSTANCE.init(application);
            }
        }, "init-push").start();
    }

    public void initWebview() {
        com.tencent.smtt.sdk.QbSdk.initX5Environment(application, null);
    }

    public void initWebCache() {
        SpiderMan.getInstance().init(application);
    }

    /**
     * Gives the share library the WeChat, Weibo and QQ app ids, which the security library keeps;
     * without them the share SDK clients are made with no app id.
     */
    public void initShare() {
        java.util.HashMap<com.youzan.ovulaovum.model.SharePlatform, String> appIds = new java.util.HashMap<>();
        appIds.put(com.youzan.ovulaovum.model.SharePlatform.WX_SESSION, AppKeys.wechatAppKey);
        appIds.put(com.youzan.ovulaovum.model.SharePlatform.WEIBO, AppKeys.weiboAppKey);
        appIds.put(com.youzan.ovulaovum.model.SharePlatform.QQ, AppKeys.qqAppKey);
        com.youzan.share.ShareManager.INSTANCE.sendToPlatforms(application, appIds);
    }

    public void initWeex() {
        WeexSdk.getInstance("mars").setup(application, null);
        ModuleManager.init(application);
        ModuleManager.getInstance().putHandler("zwm-navigator", ActionHandler.class, new MarsRouteHandler());
        WeexSdk.registerModule("mars-config", MarsConfigModule.class);
        WeexSdk.registerModule("mars-ui", MarsUIModule.class);
        WeexSdk.registerModule("mars-navigator", MarsNavigatorModule.class);
        WeexSdk.registerModule("mars-pay", PayModule.class);
        WeexSdk.registerModule("mars-area-picker", AreaPickerModule.class);
        WeexSdk.registerComponent("mars-picture-grid", PictureShowGridComponent.class);
        WeexSdk.registerComponent("mars-rich-text", RichTextComponent.class);
    }

    public void initIMSDK() {
        ImManager.init(application);
        // after the IM start, so its connection config is the one ConnectApiManager keeps
        ConfigManager.Companion.getInstance().initEventPush();
    }

    /** Callable from any thread: a WebView is made on the main thread only. */
    public void clearWebViewCache() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new android.webkit.WebView(application).clearCache(true);
            }
        });
        SpiderMan.getInstance().clearRes();
    }
}
