package com.youzan.x5web;

/**
 * The page's callback id of a bridge call, handed to {@link JsMethodSubscriber#handle}.
 */
public class X5WebCallbackInfo {

    private final String callback;

    public X5WebCallbackInfo(String callback) {
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }
}
