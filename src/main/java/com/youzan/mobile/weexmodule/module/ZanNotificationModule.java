package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.weexmodule.ModuleManager;
import com.youzan.mobile.weexmodule.callback.ModuleListener;

/**
 * Weex module "zwm-notification": a page posts an event to the listener the app added under
 * that name.
 */
public class ZanNotificationModule extends WXModule {

    @JSMethod
    public void post(String name, JSONObject params) {
        ModuleListener listener = ModuleManager.getInstance().getListener(name);
        if (listener != null) {
            listener.onEvent(params);
        }
    }
}
