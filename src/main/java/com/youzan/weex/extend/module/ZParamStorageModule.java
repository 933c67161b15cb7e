package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.weex.WeexConfigStore;

/**
 * Weex module "yz-paramStorage": values pages hand to each other for the life of the process.
 */
public class ZParamStorageModule extends WXModule {

    @JSMethod
    public void setParam(String key, String value) {
        WeexConfigStore.getInstance().putProperty(key, value);
    }

    @JSMethod
    public void getParam(String key, JSCallback callback) {
        if (callback != null) {
            callback.invoke(WeexConfigStore.getInstance().getProperty(key));
        }
    }
}
