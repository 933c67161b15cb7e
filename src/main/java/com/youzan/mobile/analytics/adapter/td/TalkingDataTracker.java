/*
 * Adapts EventTracker calls to the TalkingData agent, forwarding events and page enter and leave
 * calls one to one. The constructor initializes the agent with the app id and channel, so an
 * instance must be built before its events are sent.
 */
package com.youzan.mobile.analytics.adapter.td;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.analytics.EventTracker;

import java.util.Map;

/**
 * TalkingData Tracker
 */


public class TalkingDataTracker implements EventTracker {

    public TalkingDataTracker(Context context, String zanTalkingDataAppId, String channel) {
        TCAgent.init(context, zanTalkingDataAppId, channel);
    }

    /**
     * TalkingData 统计Crash之后是否需要上传
     * @param isUpload
     */
    public void setUncaughtExceptionReporting(boolean isUpload) {
        TCAgent.setReportUncaughtExceptions(isUpload);
    }

    @Override
    public void trackEvent(Context context, String eventName, String label, Map<String, Object> extra) {
        // The extra map is handed to the agent as given.
        TCAgent.onEvent(context, eventName, label, extra);
    }

    @Override
    public void pageStart(Context context, String activity) {
        TCAgent.onPageStart(context, activity);
    }

    @Override
    public void pageEnd(Context context, String activity) {
        TCAgent.onPageEnd(context, activity);
    }

}
