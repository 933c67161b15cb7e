package com.youzan.mobile.weexmodule.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.weexmodule.util.Tracker;

import java.util.Map;

/**
 * Weex module "zwm-track": analytics events from pages (eventType, pageType, eventName, parameter).
 */
public class ZanTrackModule extends WXModule {

    @JSMethod
    public void track(String eventSign, Map<String, Object> params) {
        Tracker.track(mWXSDKInstance.getContext(), eventSign, params);
    }
}
