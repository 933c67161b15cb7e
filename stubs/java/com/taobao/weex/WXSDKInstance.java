// Stand-in for the Weex SDK (com.taobao.weex): a page instance that records the bundle URL it opens and reports the render to its listener (nothing is executed); not the vendor's code.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    final Map<String, WXModule> modules = new HashMap<>();
    private final Context context;
    private final String instanceId;
    private final List<OnInstanceVisibleListener> visibleListeners = new ArrayList<>();
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private String template;
    private int width;
    private int height;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** The URL (or page name) of the last render. */
    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getTemplate() {
        return template;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        bundleUrl = url;
        template = null;
        renderPage();
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        bundleUrl = pageName;
        this.template = template;
        renderPage();
    }

    /** New data for the page's JS, which does not run here: the page is reported again. */
    public void refreshInstance(String jsonData) {
        renderPage();
    }

    /** Global events go to the page's JS, which does not run here. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
        for (OnInstanceVisibleListener listener : new ArrayList<>(visibleListeners)) {
            listener.onAppear();
        }
    }

    public void onActivityPause() {
        for (OnInstanceVisibleListener listener : new ArrayList<>(visibleListeners)) {
            listener.onDisappear();
        }
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
        visibleListeners.clear();
        modules.clear();
    }

    /** The listener hears about the page on the main thread, as with a real render. */
    private void renderPage() {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (destroyed || listener == null) {
                    return;
                }
                listener.onViewCreated(WXSDKInstance.this, new FrameLayout(context));
                listener.onRenderSuccess(WXSDKInstance.this, width, height);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }
}
