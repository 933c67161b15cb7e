/*
 * A base web view that applies the shared WebViewConfigurator settings when it is built. On
 * destroy, after the parent's destroy has run, it also stops loading and clears its form data,
 * view, drawing cache and memory.
 */
package com.dornevik.mars.medium.browser.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.youzan.x5web.YZBaseWebView;

public class ZanWebView extends YZBaseWebView {

    public ZanWebView(Context context) {
        super(context);
        initSettings();
    }

    public void initSettings() {
        WebSettings webSettings = getSettings();
        WebViewConfigurator.applyWebSettings(getContext(), webSettings);
    }

    @Override
    public void destroy() {
        super.destroy();

        stopLoading();
        clearAnimation();
        clearFormData();
        clearDisappearingChildren();
        clearView();
        destroyDrawingCache();
        freeMemory();
    }
}
