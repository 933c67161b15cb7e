package com.youzan.mobile.analytics;

import android.content.Context;

import java.util.Map;

/**
 * 追踪接口，App Activity Fragment 生命周期的变化 通过 EventTracker调用trackEvent 就能跟踪所有的用户操作
 * EventTracker<br>
 */


public interface EventTracker {

    /**
     * 跟踪事件
     *
     * @param activity  所在的Activity
     * @param eventName 事件名
     * @param label     标签名
     * @param extra     额外的参数、可以为空
     */
    void trackEvent(Context activity, String eventName, String label, Map<String, Object> extra);

    /**
     * 页面进入，可以跟踪activity或者fragment
     *
     * @param context  上下文
     * @param pageName 页面名称
     */
    void pageStart(Context context, String pageName);

    /**
     * 页面离开，可以跟踪activity或者fragment
     *
     * @param context  上下文
     * @param pageName 页面名称
     */
    void pageEnd(Context context, String pageName);


}
