/*
 * Singleton that fans out each tracking call to the trackers registered with it: event and page
 * calls go to each EventTracker, and login and logout go to each UserTracker. Trackers are kept in
 * sets, so adding the same instance twice still delivers each call to it once, and delivery order
 * does not follow registration order. With no trackers added, every call does nothing.
 */
package com.youzan.mobile.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class that all event that is approachable from the analytics
 */
public class Analytics implements EventTracker, UserTracker {

    public static boolean enabled = false;
    private Set<EventTracker> listeners = new HashSet<>();
    private Set<UserTracker> userListeners = new HashSet<>();

    /**
     * The holder class defers creating the instance until getInstance first runs, relying on class
     * initialization for one-time construction.
     */
    private static class SingletonHolder {
        static final Analytics INSTANCE = new Analytics();
    }

    public static Analytics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the UUID that DeviceIdentifier caches and stores, as a string.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdentifier.getDeviceUuid(context).toString();
    }

    /**
     * Varargs; called with no arguments, nothing is added.
     */
    public void addEventTrackers(EventTracker... eventTrackers) {
        Collections.addAll(listeners, eventTrackers);
    }

    public void addUserTrackers(UserTracker... userTrackers) {
        Collections.addAll(userListeners, userTrackers);
    }

    @Override
    public void trackEvent(Context context, String eventName, String label, Map<String, Object> extra) {
        for (EventTracker listener : listeners) {
            listener.trackEvent(context, eventName, label, extra);
        }
    }

    @Override
    public void pageStart(Context context, String pageName) {
        for (EventTracker listener : listeners) {
            listener.pageStart(context, pageName);
        }
    }

    @Override
    public void pageEnd(Context context, String pageName) {
        for (EventTracker listener : listeners) {
            listener.pageEnd(context, pageName);
        }
    }

    @Override
    public void userLogin(Context context, String userId) {
        for (UserTracker userListener : userListeners) {
            userListener.userLogin(context, userId);
        }
    }

    @Override
    public void userLogout(Context context, String userId) {
        for (UserTracker userListener : userListeners) {
            userListener.userLogout(context, userId);
        }
    }
}
