package com.dornevik.mars.medium.util;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: greenrobot EventBus 2.x default instance. Subscribers receive events in
 * {@code onEvent(X)} / {@code onEventMainThread(X)} / {@code onEventBackgroundThread(X)} /
 * {@code onEventAsync(X)} methods.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
