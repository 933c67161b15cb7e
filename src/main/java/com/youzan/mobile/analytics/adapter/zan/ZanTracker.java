/*
 * Adapts event and user calls to the growing-analytics Tracker singleton, fetched from the context
 * on each call; the constructor sets its app id and channel first.
 */
package com.youzan.mobile.analytics.adapter.zan;

import android.content.Context;

import com.youzan.mobile.analytics.EventTracker;
import com.youzan.mobile.analytics.UserTracker;
import com.youzan.mobile.growinganalytics.Tracker;

import java.util.Map;

public class ZanTracker implements EventTracker, UserTracker {

    public ZanTracker(Context context, String appId, String channel) {
        Tracker.getInstance(context).updateAppId(appId);
        Tracker.getInstance(context).setChannel(channel);
    }

    @Override
    public void trackEvent(Context context, String eventName, String label, Map<String, Object> extra) {
        // Each event is built with its name, label and params, then sent in one chain.
        Tracker.getInstance(context)
                .newEvent(eventName)
                .setLabel(label)
                .setParams(extra)
                .send();
    }

    /**
     * Page enter and leave calls are accepted but not reported.
     */
    @Override
    public void pageStart(Context context, String activity) {
    }

    @Override
    public void pageEnd(Context context, String activity) {
    }

    @Override
    public void userLogin(Context context, String userId) {
        Tracker.getInstance(context).setUserId(userId);
    }

    @Override
    public void userLogout(Context context, String userId) {
        // Logout clears the tracker's user data; the userId passed in is not used.
        Tracker.getInstance(context).clearUserData();
    }
}
