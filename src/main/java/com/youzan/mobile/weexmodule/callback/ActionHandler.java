package com.youzan.mobile.weexmodule.callback;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * the action handler interface for other android project
 */
public interface ActionHandler extends Callback{

    /**
     * @param context context
     * @param module  module name
     * @param event   event name
     * @param params  params
     * @return boolean
     */
    boolean handle(Context context, String module, String event, JSONObject params) ;
}
