package com.youzan.jsbridge.callback;

import com.youzan.jsbridge.method.JsMethod;

/**
 * Receives the calls of one method name, subscribed through {@link com.youzan.jsbridge.JsBridge#subscribe(JsMethodHandler)}.
 */
public interface JsMethodHandler {

    void onCall(JsMethod jsMethod);

    String methodName();
}
