package com.dornevik.mars.wxapi;

import android.content.Context;

import com.dornevik.mars.medium.config.AppKeys;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat SDK handle, registered with the app's WeChat key. A login answer arrives in
 * the WeChat entry activity, which posts WXLoginEvent.
 */
public class WechatApi {

    private final IWXAPI api;

    public WechatApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppKeys.wechatAppKey, true);
        api.registerApp(AppKeys.wechatAppKey);
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isWxInstalled() {
        return isInstalled();
    }

    public boolean isSupportPay() {
        return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }

    /**
     * Asks WeChat for an auth code of the user's profile.
     */
    public boolean login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mars_login";
        return api.sendReq(req);
    }
}
