package com.youzan.mobile.weexmodule.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.weexmodule.util.LogUtils;

/**
 * Weex module "zwm-logger": page logs at level info, debug, warn or error.
 */
public class ZanLoggerModule extends WXModule {

    @JSMethod
    public void log(String level, String tag, String message) {
        if ("error".equals(level)) {
            LogUtils.error(tag, message);
        } else if ("warn".equals(level)) {
            LogUtils.warn(tag, message);
        } else if ("debug".equals(level)) {
            LogUtils.debug(tag, message);
        } else {
            LogUtils.info(tag, message);
        }
    }
}
