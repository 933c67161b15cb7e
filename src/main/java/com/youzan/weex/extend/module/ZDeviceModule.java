package com.youzan.weex.extend.module;

import android.os.Build;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex module "yz-device": facts about the device.
 */
public class ZDeviceModule extends WXModule {

    @JSMethod
    public void getDeviceInfo(JSCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        if (callback != null) {
            callback.invoke(info);
        }
    }
}
