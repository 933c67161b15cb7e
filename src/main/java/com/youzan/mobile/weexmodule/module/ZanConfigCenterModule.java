package com.youzan.mobile.weexmodule.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.weexmodule.entity.ResultJson;
import com.youzan.mobile.weexmodule.util.PreferenceStore;

/**
 * Weex module "zwm-config": values kept in the module preferences.
 */
public class ZanConfigCenterModule extends WXModule {

    @JSMethod
    public void get(String key, JSCallback callback) {
        if (callback != null) {
            callback.invoke(ResultJson.success(PreferenceStore.getDefault().getString(key)));
        }
    }

    @JSMethod
    public void set(String key, String value, JSCallback callback) {
        PreferenceStore.getDefault().put(key, value);
        if (callback != null) {
            callback.invoke(ResultJson.success());
        }
    }
}
