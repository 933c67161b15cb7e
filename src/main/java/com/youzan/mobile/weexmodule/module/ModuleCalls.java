package com.youzan.mobile.weexmodule.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.weexmodule.ModuleManager;
import com.youzan.mobile.weexmodule.callback.ActionHandler;
import com.youzan.mobile.weexmodule.callback.Callback;
import com.youzan.mobile.weexmodule.entity.ResultJson;

/**
 * Hands a module call to the ActionHandler the app put under the module's name.
 */
final class ModuleCalls {

    private ModuleCalls() {
    }

    static void handle(WXSDKInstance instance, String module, String event, JSONObject params, JSCallback callback) {
        Callback handler = ModuleManager.getInstance().getHandler(module, ActionHandler.class);
        if (handler instanceof ActionHandler) {
            ((ActionHandler) handler).handle(instance.getContext(), module, event, params);
            if (callback != null) {
                callback.invoke(ResultJson.success());
            }
        } else if (callback != null) {
            callback.invoke(ResultJson.failure("no handler for " + module));
        }
    }
}
