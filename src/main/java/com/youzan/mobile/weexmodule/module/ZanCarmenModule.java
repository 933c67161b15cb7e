package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex module "zwm-carmen": gateway requests handed to the host's ActionHandler.
 */
public class ZanCarmenModule extends WXModule {

    @JSMethod
    public void request(String api, JSONObject params, JSCallback callback) {
        ModuleCalls.handle(mWXSDKInstance, "zwm-carmen", api, params, callback);
    }
}
