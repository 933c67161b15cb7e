package com.youzan.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.JsBridge;

/**
 * X5 web view that carries a {@link JsBridge}, exposed to the page under
 * {@link JsBridge#JS_INTERFACE_NAME}.
 */
public class YZBaseWebView extends WebView {

    private final JsBridge jsBridgeManager;

    public YZBaseWebView(Context context) {
        this(context, null);
    }

    public YZBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsBridgeManager = new JsBridge(this);
        addJavascriptInterface(jsBridgeManager, JsBridge.JS_INTERFACE_NAME);
    }

    public JsBridge getJsBridgeManager() {
        return jsBridgeManager;
    }
}
