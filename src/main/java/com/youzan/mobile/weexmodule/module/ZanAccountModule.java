package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex module "zwm-account": account actions (login, user info ...) handed to the host's
 * ActionHandler.
 */
public class ZanAccountModule extends WXModule {

    @JSMethod
    public void call(String event, JSONObject params, JSCallback callback) {
        ModuleCalls.handle(mWXSDKInstance, "zwm-account", event, params, callback);
    }
}
