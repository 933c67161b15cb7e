package com.youzan.mobile.weexmodule.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback that receives the data of one event as a fastjson object.
 */
public interface EventListener {
    /**
     * onEvent
     *
     * @param param event data
     */
    void onEvent(JSONObject param);
}
