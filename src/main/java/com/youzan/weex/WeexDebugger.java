/*
 * Holds the static debug settings for Weex: the debug URL resolver, host, port and the debug-mode
 * flag. initDebugMode sets the flag from the manifest's debuggable bit at SDK start-up, and
 * setDebugMode can override it later. Either way, debug mode attaches the shared LogViewer as the
 * Weex log watcher, and non-debug mode removes both log watchers. The show, hide and close methods
 * act on the LogViewer singleton.
 */
package com.youzan.weex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.debug.DebugUrlResolver;
import com.youzan.weex.logviewer.LogViewer;

/**
 * 控制Weex在Debug模式下的一些信息展示
 */
public class WeexDebugger {

    /**
     * Debug模式时，Bundle如何去解析URL
     */
    public static DebugUrlResolver debugCallback;
    /**
     * Debug模式时，DebugUrl使用的HostIp
     */
    public static String debugHost = "";
    /**
     * Debug模式时，DebugUrl使用的端口，默认使用8081
     */
    public static String debugPort = "8081";

    static String bundleHost = "";

    /**
     * 是否处于Debug模式
     */
    private static boolean debugMode;

    /**
     * Fetched once from LogViewer.getInstance and then reused by both mode setters.
     */
    private static LogViewer logViewer;

    /**
     * 外界指定Debug模式的方式
     *
     * @param debugMode debug
     */
    public static void setDebugMode(boolean debugMode) {
        WeexDebugger.debugMode = debugMode;
        if (debugMode) {
            if (WeexDebugger.logViewer == null) {
                WeexDebugger.logViewer = LogViewer.getInstance();
            }
            WXLogUtils.setLogWatcher(WeexDebugger.logViewer);
        } else {
            // Enabling sets only the native log watcher, but disabling clears the JS one as well.
            WXLogUtils.setJsLogWatcher(null);
            WXLogUtils.setLogWatcher(null);
        }
    }

    /**
     * SDK在初始化的时候，根据AndroidManifest.xml中的debuggable标志决定是否为Debug模式
     *
     * @param context
     */
    static void initDebugMode(Context context) {
        // FLAG_DEBUGGABLE is one bit of the flags word; any build whose manifest marks it
        // debuggable gives true.
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debugMode) {
            if (WeexDebugger.logViewer == null) {
                WeexDebugger.logViewer = LogViewer.getInstance();
            }
            WXLogUtils.setLogWatcher(WeexDebugger.logViewer);
        } else {
            WXLogUtils.setJsLogWatcher(null);
            WXLogUtils.setLogWatcher(null);
        }
    }

    /**
     * 获取当前是否处于DEBUG模式
     *
     * @return 是否处于Debug模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void showLogViewer(Activity activity, WeexPageContainer container) {
        LogViewer.getInstance().show(activity, container);
    }

    public static void hideLogViewer(Activity activity) {
        LogViewer.getInstance().hide();
    }

    public static void closeLogViewer(Activity activity) {
        LogViewer.getInstance().close();
    }

    public static void setDebugCallback(DebugUrlResolver callback) {
        debugCallback = callback;
    }
}
