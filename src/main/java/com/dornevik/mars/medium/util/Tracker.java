/*
 * Connects the app to its analytics and crash-report libraries. init registers the event and user
 * trackers, and updateUser and clearUser keep the signed-in account in step with both libraries.
 * Each trackEvent overload fills in defaults and calls the six-argument form, which builds and
 * sends one event. trackEventAsync reaches that form after a delay through TaskExecutor, and
 * trackEventFromMap reaches it after reading loosely typed map fields. Page start and end go to
 * the shared Analytics instance.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.medium.account.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.FutureTask;

public class Tracker {

    public static void init() {
        com.youzan.mobile.analytics.Analytics.enabled = false;

        // This tracker is registered both for events and for user login and logout by the two add
        // calls below, while the next tracker only receives events.
        com.youzan.mobile.analytics.adapter.zan.ZanTracker zan = new com.youzan.mobile.analytics.adapter.zan.ZanTracker(
                MarsAppLike.application(), "choice", MarsAppLike.get().getChannel());
        // Automatic and page tracking are turned off here; events are built explicitly in
        // trackEvent.
        com.youzan.mobile.growinganalytics.Tracker.setAutoTrackEnabled(false);
        com.youzan.mobile.growinganalytics.Tracker.setPageTrackingEnabled(false);
        com.youzan.mobile.growinganalytics.Tracker.flushAll();
        Log.e("Tracker", "=-------" + MarsAppLike.get().getChannel());

            com.youzan.mobile.analytics.adapter.td.TalkingDataTracker talkingDataTracker = new com.youzan.mobile.analytics.adapter.td.TalkingDataTracker(
                    MarsAppLike.application(), "YOUR_TALKINGDATA_APP_ID", MarsAppLike.get().getChannel());
            // Besides events, this tracker is set to report uncaught exceptions.
            talkingDataTracker.setUncaughtExceptionReporting(true);
            com.youzan.mobile.growinganalytics.Tracker.setDebugEnabled(false);
            com.youzan.mobile.analytics.Analytics.getInstance().addEventTrackers(talkingDataTracker, zan);
        com.youzan.mobile.analytics.Analytics.getInstance().addUserTrackers(new com.youzan.mobile.analytics.UserTracker[]{zan});

        // A user who is already signed in at start-up is reported at once, with the admin id as
        // the account string.
        if (UserManager.isLoggedIn()) {
            com.youzan.mobile.analytics.Analytics.getInstance()
                    .userLogin(MarsAppLike.application(), String.valueOf(UserManager.getAdminId()));
        }
    }

    public static void updateUser() {
        if (UserManager.isLoggedIn()) {
            com.youzan.mobile.analytics.Analytics.getInstance()
                    .userLogin(MarsAppLike.application(), String.valueOf(UserManager.getAdminId()));

            // The same admin id is attached to crash reports under "userAccount".
            CrashReport.putUserData(MarsAppLike.application(), "userAccount", String.valueOf(UserManager
                    .getAdminId()));
        }

    }

    public static void clearUser() {
        // The analytics logout and the crash-report account both use "0" as the signed-out value.
        com.youzan.mobile.analytics.Analytics.getInstance().userLogout(MarsAppLike.application(), "0");

        CrashReport.putUserData(MarsAppLike.application(), "userAccount", "0");
    }

    /**
     * The shorter overloads only fill in defaults: an event name of "" and params of null, which
     * the six-argument form treats as absent.
     */
    public static void trackEvent(Context context, String eventSign, String evtType, String category) {
        trackEvent(context, eventSign, evtType, "", category);
    }

    public static void trackEvent(Context context, String eventSign,
                                  String evtType, String evtName, String category) {
        trackEvent(context, eventSign, evtType, evtName, null, category);
    }

    public static void trackEvent(Context context, String eventSign, String evtType,
            HashMap<String, String> params, String category) {
        trackEvent(context, eventSign, evtType, "", params, category);
    }


    /**
     * 异步埋点
     */
    public static void trackEventAsync(final Context context, final String eventSign, final String evtType,
            final HashMap<String, String>params,final String category, int delayMillis ) {
        // The task enters TaskExecutor with no delay, and its body only schedules a Timer, so
        // delayMillis is applied by that Timer and the pool thread is freed as soon as it is
        // scheduled.
        FutureTask<Void> task = new FutureTask(new Runnable() {
            @Override
            public void run() {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // A failure while tracking is logged, and the finally block cancels
                            // the Timer in every case, so each call's timer thread ends after its
                            // single run.
                            trackEvent(context,eventSign,evtType,"",params,category);
                        } catch (Exception e) {
                            Log.e("myThreadPook", "Exception" + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            timer.cancel();
                        }
                    }
                }, delayMillis);
            }
        }, null);
        TaskExecutor.getInstance().submit(task, null);
    }

    public static void trackEvent(Context context, String eventSign, String evtType, String pageName,
            HashMap<String, String> params, String category) {

        // isAllNotEmpty is true only for a non-empty sign, so events with an empty sign are dropped.
        if (!StringUtil.isAllNotEmpty(eventSign)) {
            return;
        }

        // A null context also drops the event without any log.
        if (context == null) {
            return;
        }

        // With no explicit name, the registered display name for the sign is used; an unregistered
        // sign gives null, so no description is set.
        if (StringUtil.isEmpty(pageName)) {
            pageName = EventNameMap.getName(eventSign);
        }

        LogUtils.logDebug("Tracker", "eventSign " + eventSign
                + " evtType " + evtType + " evtName " + pageName
                + " pageType " + category);

        com.youzan.mobile.growinganalytics.Tracker.EventBuilder eventBuilder
                = com.youzan.mobile.growinganalytics.Tracker.getInstance(context).newEvent(eventSign);

        // Each optional field is set only when it is non-empty, so "" or null leaves the builder's
        // default in place.
        if (StringUtil.isAllNotEmpty(evtType)) {
            eventBuilder.setType(evtType);
        }

        if (StringUtil.isAllNotEmpty(category)) {
            eventBuilder.setCategory(category);
        }

        if (StringUtil.isAllNotEmpty(pageName)) {
            eventBuilder.setDesc(pageName);
        }

        if (params != null) {
            LogUtils.logDebug("Tracker", "params " + JsonUtils.toJson(params));
            // The raw cast passes the String-to-String map to setParams.
            eventBuilder.setParams((Map) params);
        }

        eventBuilder.send();
    }

    public static void trackPageStart(Context context, String pageSign) {
        // A null or empty page sign is ignored; a page's start and end are paired by passing the
        // same sign to both methods.
        if (!StringUtil.isAllNotEmpty(pageSign)) {
            return;
        }
        LogUtils.logDebug("Tracker", "onPageStart " + pageSign);
        com.youzan.mobile.analytics.Analytics.getInstance().pageStart(context, pageSign);
    }

    public static void trackPageEnd(Context context, String pageSign) {
        if (!StringUtil.isAllNotEmpty(pageSign)) {
            return;
        }
        LogUtils.logDebug("Tracker", "onPageEB " + pageSign);
        com.youzan.mobile.analytics.Analytics.getInstance().pageEnd(context, pageSign);
    }

    public static void trackEventFromMap(Context context, String eventSign,
            Map<String, Object> map) {
        try {
            // Keys read: "parameter" (a map), "eventType" (numeric text), "pageType" and
            // "eventName".
            Object param = map.get("parameter");
            HashMap<String, String> paramMap;
            // Any Map, fastjson's JSONObject or another type, is turned into JSON text.
            if (param instanceof Map) {
                paramMap = JsonUtils.fromJsonToMap(JSONObject.toJSONString(param));
            } else {
                paramMap = null;
            }

            Object etObj = map.get("eventType");
            String type = etObj != null ? etObj.toString() : null;

            Object ctObj = map.get("pageType");
            // A missing pageType becomes category "0", while a missing eventName stays null.
            String cate = ctObj != null ? ctObj.toString() : "0";

            Object edObj = map.get("eventName");
            String desc = edObj != null ? edObj.toString() : null;

            // Integer.valueOf throws on a null or non-numeric eventType, the catch logs it, and no
            // event is sent; for eventType 2 and pageType 1 this sends type "click" with category
            // "1".
            trackEvent(context, eventSign, toEventTypeName(Integer.valueOf(type)), desc, paramMap, cate);

        } catch (Exception e) {
            LogUtils.logError("Tracker", e.toString());
        }

    }

    /**
     * @param et to event type
     * @return type name
     */
    private static String toEventTypeName(int et) {
        // Numbers outside 1 to 5 give null, and trackEvent then sends the event with no type set.
        switch (et) {
            case 1:
                return "display";
            case 2:
                return "click";
            case 3:
                return "view";
            case 4:
                return "share";
            case 5:
                return "custom";
            default:
                return null;
        }
    }
}
