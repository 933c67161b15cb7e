/*
 * Turns a weex tracking request into an analytics event: track pulls eventType, pageType,
 * eventName and parameter out of the request map, maps the numeric type code to a name, and hands
 * everything to trackEvent, which fills the analytics library's EventBuilder and sends it.
 * Failures in track are caught and reported only through LogUtils, so they show only in debug
 * mode.
 */
package com.youzan.mobile.weexmodule.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.WeexDebugger;

import java.util.Map;

/**
 * the tracker for android project
 */
public class Tracker {

    /**
     * track
     *
     * @param context   context
     * @param eventSign event sign
     * @param params    event description and parameters
     */
    public static void track(Context context, String eventSign, Map<String, Object> params) {
        try {
            Object parameter = params.get("parameter");
            // The parameter entry may be a fastjson JSONObject, whose backing map is used, or any
            // other Map; anything else leaves the event without params.
            Map<String, Object> realParams = parameter instanceof JSONObject ? ((JSONObject) parameter).getInnerMap() : parameter instanceof Map ? (Map<String, Object>) parameter : null;

            String eventType = (params.get("eventType") == null) ? null : params.get("eventType").toString();
            // A missing pageType defaults to "0", while a missing eventType or eventName stays
            // null.
            String pageType = params.get("pageType") == null ? "0" : params.get("pageType").toString();
            String eventName = (params.get("eventName") == null) ? null : params.get("eventName").toString();

            // eventType must hold an integer string: null or a non-number makes Integer.valueOf
            // throw, the catch below logs it and no event is sent.
            trackEvent(context, eventSign, eventTypeName(Integer.valueOf(eventType)), eventName, realParams, pageType);

            if (WeexDebugger.isDebugMode()) {
                WXLogUtils.i(JSON.toJSONString(realParams));
            }
        } catch (Exception ex) {
            LogUtils.error("Tracker", ex.toString());
        }
    }

    /**
     * track event
     *
     * @param context   context
     * @param eventSign event sign
     * @param eventType event type
     * @param eventName event name
     * @param params    event parameters
     * @param pageType  page type
     */
    public static void trackEvent(Context context, String eventSign, String eventType, String eventName, Map<String, Object> params, String pageType) {
        // Nothing is sent without a non-empty eventSign and a context.
        if (!StringUtils.allNotEmpty(eventSign) || context == null)
            return;

        LogUtils.debug("Tracker", "eventSign " + eventSign + " evtType " + eventType + " evtName " + eventName + " pageType " + pageType);

        com.youzan.mobile.growinganalytics.Tracker.EventBuilder target = com.youzan.mobile.growinganalytics.Tracker.getInstance(context).newEvent(eventSign);

        // Unset fields are skipped, e.g. a type code outside 1 to 5 gives a null name and the
        // event goes out without a type.
        if (StringUtils.allNotEmpty(eventType))
            target.setType(eventType);

        if (StringUtils.allNotEmpty(pageType))
            target.setCategory(pageType);

        if (StringUtils.allNotEmpty(eventName))
            target.setDesc(eventName);

        if (params != null) {
            LogUtils.debug("Tracker", "params " + JSON.toJSONString(params));
            target.setParams(params);
        }

        target.send();
    }

    /**
     * event type name
     *
     * @param eventType event type code
     * @return String
     */
    private static String eventTypeName(int eventType) {
        switch (eventType) {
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
        }

        return null;
    }

}
