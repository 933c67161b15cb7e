package com.youzan.weex.extend.module;

import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Weex module "base": small native helpers for pages.
 */
public class ZWXModule extends WXModule {

    @JSMethod
    public void toast(String message) {
        Toast.makeText(mWXSDKInstance.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
