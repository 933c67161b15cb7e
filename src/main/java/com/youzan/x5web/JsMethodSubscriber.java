package com.youzan.x5web;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * Handles the older-form bridge calls of one method name on an X5 web view.
 */
public abstract class JsMethodSubscriber {

    public abstract String getName();

    public abstract void handle(WebView webView, JsMethodCompat method, X5WebCallbackInfo callbackInfo);
}
