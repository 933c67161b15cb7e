package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youzan.weex.WeexConfigStore;
import com.youzan.weex.WeexSdk;

import java.util.Map;

/**
 * Weex module "yz-event": a page sends an event to the Weex SDK of the app key it was opened with.
 */
public class ZEventModule extends WXModule {

    @JSMethod
    public void sendEvent(String event, Map<String, Object> data) {
        String uri = WeexConfigStore.getInstance().getProperty(mWXSDKInstance.getInstanceId());
        if (uri != null) {
            WeexSdk.getInstance(uri).sendEvent(event, data);
        }
    }
}
