package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex module "zwm-navigator": opens a url through the host's ActionHandler (the app routes it).
 */
public class ZanNavigatorModule extends WXModule {

    @JSMethod
    public void open(String url, JSONObject params, JSCallback callback) {
        ModuleCalls.handle(mWXSDKInstance, "zwm-navigator", url, params, callback);
    }
}
