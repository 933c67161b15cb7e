/*
 * Holds a Weex JSCallback given at construction and returns that same reference; @Keep stops
 * shrinking from removing or renaming the class.
 */
package com.dornevik.mars.medium.event;

import android.support.annotation.Keep;

import com.taobao.weex.bridge.JSCallback;

@Keep
public class WeexAPPPayEvent {

    /**
     * 微信支付回调，通知weex
     *
     */
    private JSCallback callback;

    public WeexAPPPayEvent(JSCallback cb) {
        this.callback = cb;
    }

    public JSCallback getCallback() {
        return callback;
    }
}
