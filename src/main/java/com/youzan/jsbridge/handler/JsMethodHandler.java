package com.youzan.jsbridge.handler;

import com.youzan.jsbridge.method.JsMethod;

/**
 * Handles the calls of one method name, registered through
 * {@link com.youzan.jsbridge.JsBridge#registerHandler(JsMethodHandler)}.
 */
public interface JsMethodHandler {

    String getName();

    void handle(JsMethod jsMethod);
}
