package com.youzan.weex;

import java.util.Map;

/**
 * 信令事件监听器
 */
public interface WeexTrackListener {
    /**
     * 获取页面名称
     *
     * @return 页面名称
     */
    String getPageName();

    /**
     * 原始的信令事件
     *
     * @param name
     * @param data
     */
    void onTrack(String name, Map<String, Object> data);

    /**
     * 信令事件
     *
     * @param name
     * @param data
     */
    void onTrackEvent(String name, Map<String, Object> data);
}
