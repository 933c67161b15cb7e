/*
 * Base class for bridge subscribers that turn the JSON param string into a typed object, using one
 * Gson per subscriber.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.youzan.x5web.JsMethodSubscriber;

@Deprecated
public abstract class GsonSubscriber extends JsMethodSubscriber {
    private Gson gson = new Gson();

    protected <T> T parseParams(@NonNull String params, Class<T> clz) {
        return gson.fromJson(params, clz);
    }
}
