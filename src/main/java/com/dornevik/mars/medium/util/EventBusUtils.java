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
            try {
                EventBus.getDefault().register(subscriber);
            } catch (de.greenrobot.event.EventBusException e) {
                // base classes register every subclass; one without onEvent methods has nothing to receive
            }
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
