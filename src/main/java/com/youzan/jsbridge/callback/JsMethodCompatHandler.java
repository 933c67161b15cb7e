package com.youzan.jsbridge.callback;

import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * Receives the older-form calls of one method name, subscribed through
 * {@link com.youzan.jsbridge.JsBridge#subscribeCompat(JsMethodCompatHandler)}.
 */
public interface JsMethodCompatHandler {

    void onCompatCall(JsMethodCompat jsMethodCompat);

    String compatMethodName();
}
