/*
 * Hosts a Weex page inside an Activity: it owns one WXSDKInstance, works out where the JS bundle
 * comes from, renders it, and reports progress and errors to a WeexMessageListener. A render
 * starts with render() for a remote URL or renderLocal() for a local one, and both lead to
 * loadAndRender(). loadAndRender() picks one of three paths: a cached local render, a debug-server
 * bundle resolved by BundleUrlTask, or a config lookup in fetchRemoteBundle() that ends in
 * renderRemote(). Render callbacks record timing and status. The Activity must forward its
 * lifecycle calls to this class and call release() when done, so the instance, socket and config
 * listener are freed.
 */
package com.youzan.weex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mobile.youzan.zcpconfig.ConfigCallback;
import com.mobile.youzan.zcpconfig.JsUrlUtils;
import com.mobile.youzan.zcpconfig.ZCPConfig;
import com.mobile.youzan.zcpconfig.ZCPConfigManager;
import com.mobile.youzan.zcpconfig.reporter.RecordReporter;
import com.mobile.youzan.zcpconfig.reporter.entities.Record;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.youzan.weex.cache.PendingRenderCache;
import com.youzan.weex.config.WeexLogReporter;
import com.youzan.weex.listener.ForegroundListener;
import com.youzan.weex.listener.SocketManager;
import com.youzan.weex.logviewer.LogViewer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as the render listener of each instance it creates, so the onViewCreated,
 * onRenderSuccess and onException callbacks below come from the current instance.
 */
public class WeexPageContainer implements IWXRenderListener {
    Context context;
    Activity activity;
    Fragment fragment;
    WeexConfigListener configListener;
    /**
     * 页面加载数据的开始时间
     */
    long startTime = 0l;
    /**
     * 容器的请求地址
     */
    private String url;
    /**
     * 容器的本地请求地址
     */
    private String localUrl;
    /**
     * 当前渲染的地址
     */
    private String currentUrl;
    private String jsUrl;
    /**
     * Set only in fetchRemoteBundle once a config is found; when it is non-null, render options
     * carry its js value and success or failure records carry its id.
     */
    ZCPConfig config;
    /**
     * One map shared by all renders: render() and renderLocal() merge caller params into it, and
     * buildRenderOptions writes its "yzenv" entry straight into it, so keys build up across
     * renders rather than being replaced.
     */
    private Map<String, Object> renderParams;
    private String renderTag;

    WeexMessageListener listener;
    ForegroundListener foregroundListener;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Sent unchanged as "widthScale" in the render options.
     */
    int widthScale = 1;

    WXSDKInstance instance;

    /**
     * Set when no config could be found for the URL; configListener only re-runs loadAndRender
     * after a successful config change while this is true.
     */
    boolean pendingReload = false;

    String uri;

    /**
     * Holds the bundle source code from the config callback, or -2 when no config was found;
     * onRenderSuccess passes it to the listener. It starts at the same -2 used for the not-found
     * case.
     */
    int resultCode = -2;

    /**
     * Cleared only by renderRemote and set by onRenderSuccess, so onException reports a failure
     * record only for a render that has not yet succeeded.
     */
    boolean rendered = false;

    public WeexPageContainer(Activity activity, String uri, WeexMessageListener listener) {
        init(activity, uri, listener);
    }

    /**
     * Builds the first instance right away, so updateViewport and the render methods can use
     * `instance` as soon as the constructor returns.
     */
    private void init(Activity activity, String uri, final WeexMessageListener listener) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.uri = uri;
        this.listener = listener;

        renderParams = new HashMap<>();

        // Starts from the visible window frame, which excludes system bars such as the status bar,
        // as the default page size; updateViewport can replace it later.
        Rect outRect1 = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);

        viewWidth = outRect1.width();
        viewHeight = outRect1.height();
        createInstance();

        // Registered with WeexSdk only in render(), so a page started through renderLocal() does
        // not reload when the config changes.
        configListener = new WeexConfigListener() {
            @Override
            public void onConfigChanged(final boolean success, final int source) {
                if (success && pendingReload) {
                    loadAndRender();
                }
            }
        };
    }

    /**
     * Tears down any existing instance first, so reload() can call this again without leaking the
     * old instance's store entries or render listener.
     */
    private void createInstance() {
        destroyInstance();

        instance = new WXSDKInstance(activity);

        // Keys the store by instance id, which is why destroyInstance and releaseInstance remove
        // the same id before the instance goes away.
        WeexConfigStore.getInstance().putProperty(instance.getInstanceId(), uri);
        if (fragment != null) {
            WeexConfigStore.getInstance().addWhitelist(instance.getInstanceId());
        }

        instance.registerRenderListener(this);
        instance.onActivityCreate();
        // Each time the page appears, a URL parked in PendingRenderCache is sent to the page as a
        // global event with its params, then cleared, so it is delivered only once.
        instance.addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
            @Override
            public void onAppear() {
                PendingRenderCache cache = PendingRenderCache.getInstance(context);
                String pendingUrl = cache.getUrl();
                if (pendingUrl != null && !"".equals(pendingUrl)) {
                    instance.fireGlobalEventCallback(pendingUrl, cache.getParams());
                    cache.clear();
                }
            }

            @Override
            public void onDisappear() {

            }
        });
    }

    /**
     * Unregisters the render listener before destroy() so a late callback cannot reach this
     * container; any exception is logged and swallowed, in which case `instance` may not be set to
     * null.
     */
    private void destroyInstance() {
        if (instance != null) {
            try {
                WeexConfigStore.getInstance().removeWhitelist(instance.getInstanceId());
                WeexConfigStore.getInstance().removeProperty(instance.getInstanceId());
                instance.registerRenderListener((IWXRenderListener) null);
                instance.destroy();
                instance = null;
            } catch (Exception e) {
                WeexLog.logException(e);
            }
        }
    }

    public void updateViewport(int viewWidth, int viewHeight){
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        instance.setSize(this.viewWidth, this.viewHeight);
    }

    /**
     * 容器渲染远程 URL
     */
    public void render(String remoteUrl, Map params, String tag) {
        this.url = remoteUrl;

        if (listener != null) {
            listener.onMessage(this.url);
        }

        if (renderParams == null) {
            renderParams = new HashMap<>();
        }
        if (params != null) {
            renderParams.putAll(params);
        }
        this.renderTag = tag;
        this.currentUrl = remoteUrl;

        WeexSdk.getInstance(uri).addConfigListener(configListener);

        loadAndRender();
    }

    /**
     * 容器渲染本地 url
     */
    public void renderLocal(String localUrl, Map params, String tag) {
        if (listener != null) {
            listener.onMessage(localUrl);
        }

        if (renderParams == null) {
            renderParams = new HashMap<>();
        }
        if (params != null) {
            renderParams.putAll(params);
        }

        // In debug mode a local JS URL also becomes the socket URL that onRenderSuccess connects
        // to for live reload.
        if (WeexDebugger.isDebugMode() && JsUrlUtils.isJsUrl(localUrl)) {
            jsUrl = JsUrlUtils.toSocketUrl(localUrl);
        }

        this.localUrl = localUrl;
        this.renderTag = tag;
        this.currentUrl = localUrl;

        loadAndRender();
    }

    /**
     * Asks the config manager for the config and content of `url`. A missing config marks
     * pendingReload so a later config change can retry. Empty content reports an error. Otherwise
     * the JS content is rendered with the shared params and tag. Once release() has cleared the
     * listener, the result is ignored.
     */
    private void fetchRemoteBundle() {
        ZCPConfigManager.getInstance(uri).loadConfig(url, new ConfigCallback() {
            @Override
            public void onConfigResult(final ZCPConfig config, final String content, final int source) {
                if (listener == null) {
                    return;
                }
                if (config == null) {
                    resultCode = -2;
                    pendingReload = true;
                    listener.onMessageWithDetail(url, -2, "can not locate config");
                    return;
                }

                if (WeexDebugger.isDebugMode() && JsUrlUtils.isJsUrl(config.js)) {
                    jsUrl = JsUrlUtils.toSocketUrl(config.js);
                }

                // The source code is kept for onRenderSuccess and also sent as the "code" field of
                // the tracking event; source 2 also raises onWarning below.
                resultCode = source;
                WeexPageContainer.this.config = config;

                WeexLogReporter.INSTANCE.initConfig(WeexPageContainer.this.config);

                Map<String, Object> data = new HashMap<>();
                data.put("code", source);
                data.put("uri", uri);
                WeexSdk.getInstance(uri).getListener().onTrackEvent("weex_jsBundle", data);

                if (TextUtils.isEmpty(content)) {
                    LogViewer.getInstance().log("找不到JS");
                    listener.onMessageWithDetail(url, source, "can not locate the js file");
                } else {
                    if (source == 2) {
                        listener.onWarning(url);
                    }

                    if (WeexDebugger.isDebugMode()) {
                        switch (source) {
                            case 3:
                                LogViewer.getInstance().log("内置JS");
                                break;
                            case 2:
                                LogViewer.getInstance().log(config.js);
                                break;
                            case 1:
                                LogViewer.getInstance().log("磁盘缓存");
                                break;
                            case 0:
                                LogViewer.getInstance().log("内存缓存");
                                break;
                        }
                    }

                    renderRemote(content, renderParams, renderTag);
                }
            }
        });
    }

    /**
     * Clears pendingReload before choosing a path, so only a fresh config-not-found result sets it
     * again. A non-empty localUrl always wins. In debug mode, a set bundleHost sends the config's
     * js URL to the debug server. Otherwise a non-empty session from debugCallback is rendered
     * directly. Every other case fetches the remote bundle.
     */
    private void loadAndRender() {
        pendingReload = false;

        if (!TextUtils.isEmpty(localUrl)) {
            renderCached(localUrl, renderParams, renderTag);
        } else {
            if (WeexDebugger.isDebugMode()) {
                if(!TextUtils.isEmpty(WeexDebugger.bundleHost)){
                    // Looks up the config that is already known for `url` rather than loading it;
                    // if none is found, only a toast is shown and nothing renders.
                    ZCPConfig config = ZCPConfigManager.getInstance(uri).findConfig(url);
                    if(config == null){
                        Toast.makeText(context, "找不到当前url对应的配置", Toast.LENGTH_SHORT).show();
                    }else{
                        new BundleUrlTask().execute(config.js);
                    }
                }else{
                    String session = WeexDebugger.debugCallback != null ? WeexDebugger.debugCallback.resolve(uri, url) : null;
                    if (WeexDebugger.debugCallback != null && !TextUtils.isEmpty(session)) {
                        renderWithJs(session);
                    } else {
                        fetchRemoteBundle();
                    }
                }
            } else {
                fetchRemoteBundle();
            }
        }
    }

    /**
     * Does the same teardown as destroyInstance but without catching exceptions and without
     * clearing a field; release() passes `instance` to it.
     */
    protected void releaseInstance(WXSDKInstance wxInstance) {
        if (wxInstance != null) {
            WeexConfigStore.getInstance().removeWhitelist(wxInstance.getInstanceId());
            WeexConfigStore.getInstance().removeProperty(wxInstance.getInstanceId());
            wxInstance.registerRenderListener((IWXRenderListener) null);
            wxInstance.destroy();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance wxSDKInstance, View view) {
        if (listener != null) {
            listener.onViewMessage(view, currentUrl);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
        // Render time is measured from startTime, which renderCached and renderRemote set just
        // before they call into the instance.
        rendered = true;

        long duration = System.currentTimeMillis() - startTime;

        Map<String, Object> data = new HashMap<>();
        data.put("duration", duration);
        data.put("url", currentUrl);
        data.put("uri", uri);
        WeexSdk.getInstance(uri).getListener().onTrackEvent("weex_render_success", data);

        if (listener != null) {
            listener.onMessageWithCode(currentUrl, resultCode);
        }

        // The foreground listener is created once per container, on the first successful debug
        // render. When it fires, it reloads on the UI thread, because SocketManager may call it
        // from another thread.
        if (WeexDebugger.isDebugMode() && foregroundListener == null) {
            foregroundListener = new ForegroundListener() {
                @Override
                public void onForeground() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reload();
                        }
                    });
                }
            };

            // Connects only when a socket URL is known, from renderLocal, fetchRemoteBundle or
            // renderWithJs.
            SocketManager.getInstance().addListener(foregroundListener);
            if (!TextUtils.isEmpty(jsUrl)) {
                SocketManager.getInstance().connect(jsUrl);
            }
        }

        if (config != null) {
            Record record = new Record();
            record.status = 4;
            record.duration = duration;
            record.configId = config.id;
            RecordReporter.getInstance(context).report(record);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String errCode, String errMsg) {
        // The log message uses `url`, but the tracking event and the listener use `currentUrl`,
        // which also covers local renders. Code -3 marks a Weex runtime error to the listener.
        WeexLog.logError("weex exception:" + errCode + errMsg + url);
        Map<String, Object> data = new HashMap<>();
        data.put("msg", errMsg);
        data.put("url", currentUrl);
        data.put("uri", uri);
        WeexSdk.getInstance(uri).getListener().onTrackEvent("weex_error", data);

        if (listener != null) {
            listener.onMessageWithDetail(currentUrl, -3, errCode + "," + errMsg);
        }

        if (config != null && !rendered) {
            Record record = new Record();
            record.status = 3;
            record.message = errCode + " " + errMsg;
            record.configId = config.id;
            RecordReporter.getInstance(context).report(record);
        }
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public void onResume() {
        if (instance != null) {
            instance.onActivityResume();
        }
    }

    public void onPause() {
        if (instance != null) {
            instance.onActivityPause();
        }

        if (config != null) {
            WeexLogReporter.INSTANCE.initConfig(config);
        }

        if (WeexDebugger.isDebugMode()) {
            WeexDebugger.showLogViewer(activity, this);
        }

        // Adds the debug foreground listener again on every pause; onDestroy removes it.
        if (WeexDebugger.isDebugMode() && foregroundListener != null) {
            SocketManager.getInstance().addListener(foregroundListener);
        }
    }

    public void onStop() {
        if (instance != null) {
            instance.onActivityStop();
        }

        if (WeexDebugger.isDebugMode()) {
            WeexDebugger.closeLogViewer(activity);
        }
    }

    public void onDestroy() {
        if (instance != null) {
            instance.onActivityDestroy();
        }

        if (WeexDebugger.isDebugMode() && foregroundListener != null) {
            SocketManager.getInstance().removeListener(foregroundListener);
        }
    }

    /**
     * releaseInstance destroys the instance but leaves the field set. Clearing `listener` makes
     * any config callback still in flight return early.
     */
    public void release() {
        releaseInstance(instance);
        SocketManager.getInstance().close();
        WeexSdk.getInstance(uri).removeConfigListener(configListener);
        listener = null;
        activity = null;
        fragment = null;
    }


    /**
     * Prefers the config's js URL as the bundle's source name; with no config it falls back to
     * `url`, which becomes the text "null" when url is null.
     */
    private String getBundleSource() {
        if (config != null && !TextUtils.isEmpty(config.js)) {
            return config.js;
        } else {
            return String.valueOf(url);
        }
    }

    /**
     * Renders by URL on the instance, passing `url` (not a bundle body) along with the bundle
     * source name. Unlike renderRemote, this path does not reset `rendered`.
     */
    private void renderCached(String url, Map params, String tag) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("uri", uri);
        WeexSdk.getInstance(uri).getListener().onTrackEvent("weex_render", data);

        startTime = System.currentTimeMillis();
        instance.setSize(viewWidth, viewHeight);
        instance.renderByUrl(getBundleSource(), url, buildRenderOptions(params), tag, WXRenderStrategy.APPEND_ASYNC);
    }

    private void renderRemote(String template, Map params, String tag) {
        rendered = false;

        Map<String, Object> data = new HashMap<>();
        data.put("url", currentUrl);
        data.put("uri", uri);
        WeexSdk.getInstance(uri).getListener().onTrackEvent("weex_render", data);

        startTime = System.currentTimeMillis();
        instance.setSize(viewWidth, viewHeight);
        instance.render(getBundleSource(), template, buildRenderOptions(params), tag, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Converts sizes to a 750-unit design width. For example, a 1080x1920 view gives viewHeight
     * 1920*750/1080 = 1333.33, and a 72 px status bar gives 72*750/1080 = 50. A viewWidth of 0
     * makes these double divisions produce Infinity or NaN instead of throwing.
     */
    private Map buildRenderOptions(Map params) {

        Map options = new HashMap();

        // 以 750 为设计宽度换算尺寸
        options.put("viewWidth", 750);
        options.put("viewHeight", viewHeight * 750d / viewWidth);

        int statusBarHeight = 0;
        try {
            // Reads the platform "status_bar_height" dimension; if the lookup throws, the height
            // stays 0.
            statusBarHeight = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Exception e) {
            WeexLog.logException(e);
        }
        options.put("statusBarHeight", statusBarHeight * 750d / viewWidth);
        options.put("bottomHeight", 0);
        options.put("widthScale", widthScale);

        if (this.config != null) {
            options.put("js", this.config.js);
        }

        Resources resource = context.getResources();
        // Twice the screen width in density-independent pixels, for example 1080*2/3.0 = 720 on a
        // density-3 screen.
        options.put("viewport", resource.getDisplayMetrics().widthPixels * 2 / resource.getDisplayMetrics().density);

        // A null params map is replaced with a new one, so the caller's map is only changed when
        // it is non-null; the shared renderParams is changed in place.
        if (params == null) {
            params = new HashMap();
        }
        params.put("yzenv", options);

        return params;
    }

    /**
     * Builds a new instance before loading, so the page is rendered from scratch with the current
     * URLs, params and tag.
     */
    public void reload() {
        createInstance();
        loadAndRender();
    }

    /**
     * Goes through renderLocal, which sets localUrl to the session. From then on every reload
     * renders that same session via renderCached, not the remote config.
     */
    private void renderWithJs(final String session) {
        jsUrl = JsUrlUtils.toSocketUrl(session);
        renderLocal(session, renderParams, renderTag);
        LogViewer.getInstance().log(session);
    }

    private class BundleUrlTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return buildBundleUrl(params);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            onBundleResolved(result);
        }

        protected String buildBundleUrl(String... params) {
            String url = params[0];
            Pattern pattern = Pattern.compile("/[0-9]+/");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                int end = matcher.end();
                String bundlePart = url.substring(end);

                String builtUrl = "http://" + WeexDebugger.bundleHost + ":" + WeexDebugger.debugPort + "/dist/" + bundlePart;
                if (Factory.isReachable(builtUrl)) {
                    return builtUrl;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }

        /**
         * Runs on the UI thread; an empty result falls back to the normal remote config fetch.
         */
        protected void onBundleResolved(String bundle) {
            if (!TextUtils.isEmpty(bundle)) {
                renderWithJs(bundle);
            } else {
                fetchRemoteBundle();
            }
        }

        protected void onProgress(String... values) {

        }
    }
}
