/*
 * Boots the Weex engine once per process and hands out named SDK objects that forward events and
 * config listeners to the ZCPConfigManager of the same name. Callers get an object from
 * getInstance(name) and call setup. Setup stores the application context and track listener, runs
 * the one-time engine start-up, then initialises that name's config manager with the listener's
 * page name. The start-up reads the debug flag, chooses a log watcher, initialises WXSDKEngine
 * with custom adapters, registers modules and components, and hooks activity callbacks that drive
 * the debug toasts and log viewer. The static fields initialized, appId and instances are shared
 * by every named object.
 */
package com.youzan.weex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.mobile.youzan.zcpconfig.AccessTokenManager;
import com.mobile.youzan.zcpconfig.AppIdProvider;
import com.mobile.youzan.zcpconfig.WeexPushUpdater;
import com.mobile.youzan.zcpconfig.ZCPConfigManager;
import com.mobile.youzan.zcpconfig.ZCPContext;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.weex.config.WeexLogReporter;
import com.youzan.weex.extend.adapter.ImageAdapter;
import com.youzan.weex.extend.adapter.UriAdapter;
import com.youzan.weex.extend.http.OkHttpAdapter;
import com.youzan.weex.extend.component.FrescoImageComponent;
import com.youzan.weex.extend.component.ZViewPager;
import com.youzan.weex.extend.component.ZWXDiv;
import com.youzan.weex.extend.component.ZWXInput;
import com.youzan.weex.extend.component.ZWXScroller;
import com.youzan.weex.extend.module.ZDeviceModule;
import com.youzan.weex.extend.module.ZEventModule;
import com.youzan.weex.extend.module.ZNavigatorModule;
import com.youzan.weex.extend.module.ZParamStorageModule;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.HashMap;
import java.util.Map;

public class WeexSdk {

    /**
     * 实例缓存
     *
     */
    static Map<String, WeexSdk> instances = new HashMap<>();

    /**
     * Config更新器
     */
    private static WeexPushUpdater configHolder;
    /**
     * 判定这一个周期内，是否执行过WXSDKEngine.initialize方法
     */
    private static boolean initialized = false;

    /**
     * Read each time the AppIdProvider is asked, so a later setAppId still changes what the config
     * manager sees.
     */
    static String appId;

    /**
     * 记录的一些标志位
     */
    private static int sdkFlag;

    /**
     * 客户端的id和Secret
     */
    private static String clientId;
    private static String clientSecret;

    /**
     * Null until setup; getListener replaces null with a default.
     */
    private WeexTrackListener listener;

    /**
     * Key into instances and into ZCPConfigManager.getInstance for every forwarding method.
     */
    String name;

    Context context;

    static {
        configHolder = new WeexPushUpdater();
    }

    private WeexSdk(String name) {
        this.name = name;
    }

    /**
     * The same name always yields the same object.
     */
    public static WeexSdk getInstance(String name) {
        WeexSdk sdk = instances.get(name);
        if (sdk == null) {
            sdk = new WeexSdk(name);
            instances.put(name, sdk);
        }
        return sdk;
    }

    /**
     * Only the first caller's context reaches ZCPContext, because later calls return at the guard.
     */
    private void initWeex(Application application) {
        if (initialized) {
            return;
        }
        // 获取 id和Secret
        clientId = ZanSecurity.getGroupAppSecString("CLIENT_ID");
        clientSecret = ZanSecurity.getGroupAppSecString("CLIENT_SECRET");

        /**
         * 需要设置SDK的全局信息，包括是不是调试模式之类
         */
        WeexDebugger.initDebugMode(application);

        // This runs after initDebugMode, which clears the watcher when not in debug mode.
        // Installing the reporter afterwards means non-debug runs report logs, while debug runs
        // keep the LogViewer.
        if (!WeexDebugger.isDebugMode()) {
            WXLogUtils.setLogWatcher(WeexLogReporter.INSTANCE);
        }

        /**
         * 使用自定义的图像库和HTTP请求
         */
        WXSDKEngine.initialize(application, new InitConfig.Builder()
                .setImgAdapter(new ImageAdapter())
                .setHttpAdapter(new OkHttpAdapter())
                .setURIAdapter(new UriAdapter())
                .build());

        // 设置Context
        ZCPContext.setContext(context);
        // The provider reads the static appId on each call rather than capturing its current
        // value.
        ZCPConfigManager.setAppIdProvider(new AppIdProvider() {
            @Override
            public String getAppId() {
                return appId;
            }
        });

        // A WXException from any registration skips the ones after it in this block, and it is
        // logged only in debug mode.
        try {
            /**
             * 注册一些全局的模块和组件
             */
            WXSDKEngine.registerModule("base", ZWXModule.class);
            WXSDKEngine.registerModule("yz-event", ZEventModule.class);
            WXSDKEngine.registerModule("znavigator", ZNavigatorModule.class);
            WXSDKEngine.registerModule("yz-paramStorage", ZParamStorageModule.class);
            WXSDKEngine.registerModule("yz-device", ZDeviceModule.class);

            WXSDKEngine.registerComponent("image", FrescoImageComponent.class);
            WXSDKEngine.registerComponent("input", ZWXInput.class);
            WXSDKEngine.registerComponent("yz-div", ZWXDiv.class);
            WXSDKEngine.registerComponent("yz-pager", ZViewPager.class);
            WXSDKEngine.registerComponent(new SimpleComponentHolder(ZWXScroller.class, new ZWXScroller.ScrollerHolder()),
                    false, "scroller");
        } catch (WXException e) {
            WeexLog.logException(e);
        }

        // The callbacks are registered once, but their debug checks run at callback time, so a
        // later setDebugMode changes their behaviour.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(final Activity activity) {
                if (WeexDebugger.isDebugMode()) {
                    // Each started activity installs a listener that toasts on its own UI thread,
                    // replacing the previous one.
                    WeexLog.setListener(new WeexLog.LogListener() {
                        @Override
                        public void onLog(final String msg) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (WeexDebugger.isDebugMode()) {
                    WeexDebugger.showLogViewer(activity, null);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (WeexDebugger.isDebugMode()) {
                    // From pause until the next start no listener is set, so debug errors print
                    // without a toast.
                    WeexLog.setListener((WeexLog.LogListener) null);
                    WeexDebugger.hideLogViewer(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Set last, so if engine start-up throws before this point, a later setup runs it again.
        initialized = true;
    }


    /**
     * 初始化SDK
     * @param application
     * @param trackListener
     */
    public void setup(Application application, WeexTrackListener trackListener) {
        // Must precede initWeex, which hands this context to ZCPContext.
        context = application.getApplicationContext();
        listener = trackListener;
        initWeex(application);
        // With a null track listener, the default supplies the page name youzanweex.
        ZCPConfigManager.getInstance(this.name).init(application, getListener().getPageName());
    }

    /**
     * 初始化SDK，传入的config不会被使用
     *
     * @param application
     * @param config
     * @param trackListener
     */
    @Deprecated
    public void setupWithRenderer(@NonNull Application application, @Nullable InitConfig config, @Nullable WeexTrackListener trackListener) {
        // Same steps as setup; config is ignored.
        context = application.getApplicationContext();
        listener = trackListener;
        initWeex(application);
        ZCPConfigManager.getInstance(this.name).init(application, getListener().getPageName());
    }

    /**
     * Changes the value every later AppIdProvider call returns, even after setup.
     */
    @Deprecated
    public void setAppId(String appId) {
        WeexSdk.appId = appId;
    }

    public static String getSdkVersion() {
        return AccessTokenManager.INSTANCE.getOrRefreshToken();
    }

    /**
     * 获取信令事件监听器
     *
     * @return 事件监听
     */
    public WeexTrackListener getListener() {
        // The default is created once and cached in the field, so later calls return the same
        // object; its track methods discard their data.
        if (listener == null) {
            listener = new WeexTrackListener() {
                @Override
                public String getPageName() {
                    return "youzanweex";
                }

                @Override
                public void onTrack(String name, Map<String, Object> data) {
                    // do nothing
                }

                @Override
                public void onTrackEvent(String name, Map<String, Object> data) {
                    // do nothing
                }
            };
        }
        return listener;
    }

    public void fireEvent(String event) {
        sendEvent(event, (Map<String, Object>) null);
    }

    public void sendEvent(String event, Map<String, Object> data) {
        // initialized is static, so once any name completes setup, events for a name that never
        // called setup still reach its config manager. Before that, all events are dropped.
        if (initialized) {
            ZCPConfigManager.getInstance(this.name).sendEvent(event, data);
        }
    }

    public void addConfigListener(WeexConfigListener listener) {
        // Forwards without checking initialized, so listeners can be added before setup.
        ZCPConfigManager.getInstance(this.name).addConfigListener(listener);
    }

    public void removeConfigListener(WeexConfigListener listener) {
        ZCPConfigManager.getInstance(this.name).removeConfigListener(listener);
    }

    public boolean isRegistered(String registerNameTag) {
        return ZCPConfigManager.getInstance(this.name).isRegistered(registerNameTag);
    }

    /**
     * Failures are logged only in debug mode and otherwise leave no trace.
     */
    public static void registerModule(String name, Class<? extends WXModule> module) {
        try {
            WXSDKEngine.registerModule(name, module);
        } catch (WXException e) {
            WeexLog.logException(e);
        }
    }

    public static void registerComponent(String name, Class<? extends WXComponent> component) {
        try {
            WXSDKEngine.registerComponent(name, component);
        } catch (WXException e) {
            WeexLog.logException(e);
        }
    }

    /**
     * Both arguments are ignored; the call has no effect.
     */
    @Deprecated
    public void setLegacyOption(String key, String value) {
    }
}
