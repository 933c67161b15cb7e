package com.dornevik.mars.medium.util;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The app's event bus: greenrobot EventBus 2.x default instance. Subscribers receive events in
 * {@code onEvent(X)} / {@code onEventMainThread(X)} / {@code onEventBackgroundThread(X)} /
 * {@code onEventAsync(X)} methods.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // A subscriber without onEvent methods (a base class registers every subclass) is skipped.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                LogUtils.logDebug("EventBusUtils", "not registered: %s", e.getMessage());
            }
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Posts the event and keeps it for a subscriber that is not there yet, until it is removed. */
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static <T> T removeStickyEvent(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }
}
