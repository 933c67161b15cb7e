package com.youzan.weex.extend.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex module "znavigator": opens a url with the app that handles it.
 */
public class ZNavigatorModule extends WXModule {

    @JSMethod
    public void push(String url, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean opened = intent.resolveActivity(context.getPackageManager()) != null;
        if (opened) {
            context.startActivity(intent);
        }
        if (callback != null) {
            callback.invoke(opened ? "success" : "failure");
        }
    }
}
