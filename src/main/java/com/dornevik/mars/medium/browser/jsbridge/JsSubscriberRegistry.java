/*
 * Keeps one lazily created registry per process that subscribes the JS bridge handlers to a given
 * JsBridge.
 */
package com.dornevik.mars.medium.browser.jsbridge;

import android.support.annotation.NonNull;

import com.dornevik.mars.medium.browser.jsbridge.subscriber.DoActionSubscriber;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GotoNativeSubscriber;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GotoWebViewSubscriber;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.PutDataSubscriber;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.UserInfoSubscriber;
import com.youzan.jsbridge.JsBridge;

public class JsSubscriberRegistry {

    private static JsSubscriberRegistry instance;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, keeps two threads from both creating one.
     */
    public static JsSubscriberRegistry getInstance() {
        if (null == instance) {
            synchronized (JsSubscriberRegistry.class) {
                if (null == instance) {
                    instance = new JsSubscriberRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Creates new subscriber instances on each call. Subscribers that store the web view per call
     * therefore keep that state per bridge.
     */
    public void registerSubscribers(@NonNull JsBridge jsBridge) {
        jsBridge.subscribe(new DoActionSubscriber());
        jsBridge.subscribe(new UserInfoSubscriber());
        jsBridge.subscribe(new PutDataSubscriber());
        jsBridge.subscribe(new GotoNativeSubscriber());
        jsBridge.subscribe(new GotoWebViewSubscriber());
    }
}
