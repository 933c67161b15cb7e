/*
 * Handles the bridge method "doAction". The page's JSON params are parsed into Param, and the
 * action string picks one native step: WeChat mini-program sharing, WeChat payment, finishing or
 * closing the page, going home, cart updates, saving an image, reporting the location, showing a
 * share dialog, or returning device data. Answers go back to the page as JavaScript built by
 * JsBridgeUtils and loaded into the web view. Other parts of the app are told through event-bus
 * posts, for example AddToCartEvent, which ZenWeViewFragment turns into an animation. handle
 * stores the web view and its context in fields before dispatching, and the helpers that touch the
 * UI read those fields.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.dialog.GoodsShareDialog;
import com.dornevik.mars.business.share.callback.AppNotInstalledToastCallback;
import com.dornevik.mars.business.share.callback.EmptyShareCallback;
import com.dornevik.mars.business.share.callback.NetworkErrorToastCallback;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.LocationCache;
import com.dornevik.mars.medium.event.AddToCartEvent;
import com.dornevik.mars.medium.event.ShoppingCartRefreshEvent;
import com.dornevik.mars.medium.event.WXAppPayEvent;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.DialogHelper;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ImagePickerUtils;
import com.dornevik.mars.medium.util.ImageUtils;
import com.dornevik.mars.medium.util.JsBridgeUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.zandeviceinfo.DeviceInfo;
import com.youzan.ovulaovum.model.ShareContentType;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WeixinShareInfo;
import com.youzan.x5web.X5WebCallbackInfo;

import java.util.HashMap;

@Deprecated
public class DoActionSubscriber extends GsonSubscriber {

    /**
     * Static, so it is shared by all instances. It holds the path returned by the last http
     * download in saveImage, and is empty until then.
     */
    public static String savedImagePath = "";
    /**
     * Overwritten by every handle call, so helpers always act on the web view of the latest call.
     */
    private Context context;
    private WebView webView;

    @Override
    public void handle(WebView webView, JsMethodCompat method, X5WebCallbackInfo objectStr) {
        this.webView = webView;
        context = webView.getContext();
        final Param param;
        // Fields whose keys are absent from the JSON stay null.
        param = parseParams(method.getParams(), Param.class);
        Log.e("DoActionSubscriber", method.getParams());
        Log.e("DoActionSubscriber", JSON.toJSONString(param.info));
        // An action string that matches no case does nothing.
        switch (param.action) {
            case "share":
                break;
            /**
             * 饰店分享
             */
            case "shareminiWx":
                // param.info comes from the nested "params" object and must be present, because
                // shareToWeChat reads its fields directly.
                shareToWeChat(param.info);
                break;

            // 关闭当前页面
            case "back":
                finishPage();
                break;

            //弹窗
            case "alert":
                showAlert();
                break;

            //调用微信支付
            case "appWXPay":
                openPayment();
                break;

            //回到home
            case "goHome":
                goHome();
                break;

            //加购后设置角标
            case "addToCart":
                addGoodsToCart(param.goodsCover);
                break;

            case "cart_delete":
                onCartDelete();
                break;

            case "cart_num_update":
                onCartNumUpdate();
                break;

            case "close_page":
                closeWebPage();
                break;

            /**
             * 客户端保存图片
             */
            case "saveImage":
                // An empty url is dropped silently, without even showing the confirm dialog.
                if (!TextUtils.isEmpty(param.url)) {
                    saveImage(param.url);
                }
                break;

            /**
             * 获取当前坐标
             */
            case "appUpdatingLocation":
                loadCurrentLocation();
                break;

            //获取cps
            case "showCpsRecommendPop": {
                // The cast requires the web view's context to be an Activity.
                GoodsShareDialog goodsShareDialog = new GoodsShareDialog((Activity) context);
                goodsShareDialog.show();
                break;
            }

            //微信支付
            case "wx_app_pay": {
                payWithWeChat(webView, param);
                break;
            }

            /**
             * 获取DeviceFingerprint
             */
            case "getDeviceFingerprint": {
                // Collects device values into a map. appType and terminalType are fixed strings.
                // The map is serialised to JSON, wrapped in a submit script and loaded into the
                // web view, which is how the page receives it.
                HashMap<String, Object> dfp = new HashMap<String, Object>();
                dfp.put("deviceType", DeviceInfo.getDeviceType());
                dfp.put("remoteIp", DeviceInfo.getRemoteIp());
                dfp.put("os", DeviceInfo.getOs());
                dfp.put("appType", "3");
                dfp.put("terminalType", "02");
                dfp.put("appId", DeviceInfo.getAppId());
                dfp.put("osVersion", DeviceInfo.getOsVersion());
                dfp.put("fp", DeviceInfo.getFingerprint());
                dfp.put("uuid", DeviceInfo.getUuid());
                dfp.put("imei", DeviceInfo.getImei());
                dfp.put("macAddress", DeviceInfo.getMacAddress());
                dfp.put("deviceName", DeviceInfo.getDeviceName());
                dfp.put("deviceVersion", DeviceInfo.getDeviceVersion());
                String dfpJsonString = JsonUtils.toJson(dfp);
                String dfpScript = JsBridgeUtils.getSubmitScript(dfpJsonString);
                webView.loadUrl(dfpScript);
                break;
            }
        }
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    @UiThread
    public void finishPage() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Builds a WeChat session share of a mini program. The path is set only when weappPath is
     * non-empty. The text falls back to a string resource when desc is empty. ImageUtils then
     * shares it using imgUrl. The context must be an Activity.
     */
    public void shareToWeChat(ShareParamsInfo info) {

        ShareInfo wxInfo = new WeixinShareInfo();
        wxInfo.setActivity((Activity) context);
        wxInfo.setPlatform(SharePlatform.WX_SESSION);
        wxInfo.setContentType(ShareContentType.WX_MINI_APP);
        wxInfo.setMiniAppUserName("YOUR_MINI_APP_USERNAME");
        if (StringUtil.isAllNotEmpty(info.weappPath)) {
            wxInfo.setMiniAppPath(info.weappPath);
        }
        wxInfo.setTitle(info.title);
        wxInfo.setThumbUrl("http://www.shop.example");
        if (StringUtil.isAllNotEmpty(info.desc)) {
            wxInfo.setText(info.desc);
        } else {
            wxInfo.setText(ResourceUtil.getString(R.string.discovery_great_goods));
        }
        wxInfo.setImageResId(R.drawable.app_icon);
        wxInfo.setImageSource(new EmptyShareCallback());
        wxInfo.setParentShare(new NetworkErrorToastCallback());
        wxInfo.setInstallCallback(new AppNotInstalledToastCallback());
        ImageUtils.shareWithImage((Activity) context, info.imgUrl, wxInfo);
    }

    @Deprecated
    public void openPayment() {
        AppIntentUtils.isPackageInstalled(context, AppIntentUtils.wechatPackage);
    }

    /**
     * If WeChat is not installed, a toast is shown and the page gets no callback. Otherwise a
     * PayReq is filled from the page's fields, with packageValue fixed to the SDK's "Sign=WXPay".
     */
    public void payWithWeChat(WebView webView, Param param) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.showToast(R.string.wx_not_installed);
            return;
        }
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = param.partnerId;
        req.prepayId = param.prepayId;
        req.nonceStr = param.nonceStr;
        req.timeStamp = param.timeStamp;
        req.sign = param.sign;
        req.packageValue = "Sign=WXPay";
        boolean sendResult = wxapi.sendReq(req);
        if (sendResult) {
            // A true result only means the request was handed to WeChat. The page's callback name
            // travels in the event, so whoever handles WXAppPayEvent can answer the page later.
            WXAppPayEvent wxPayEvent = new WXAppPayEvent(param.callback);
            EventBusUtils.post(wxPayEvent);
        } else {
            // When the request could not be sent, the page is answered at once with the fixed
            // codes 2 and -1.
            String callbackScript = JsBridgeUtils.getCallbackScript(2, -1, param.callback, "");
            webView.loadUrl(callbackScript);
        }
    }

    public void goHome() {
        Intent homeIntent = AppIntentUtils.buildHomeIntent(context);
        context.startActivity(homeIntent);
    }

    /**
     * The AddToCartEvent is what ZenWeViewFragment.onEventMainThread turns into the cover
     * animation. The refresh event tells cart screens to reload.
     */
    public void addGoodsToCart(String goodsCover) {
        //更新购物车角标数量
        AppApi.fetchCartNum();
        //发送购物车加入加入事件
        EventBusUtils.post(new AddToCartEvent(goodsCover));
        //发送购物车数量更新通知
        EventBusUtils.post(new ShoppingCartRefreshEvent());
    }

    /**
     * Does the same as onCartNumUpdate: fetches the badge count again and posts a cart refresh.
     */
    public void onCartDelete() {
        //更新购物车角标数量
        AppApi.fetchCartNum();
        //通知购物车界面更新
        EventBusUtils.post(new ShoppingCartRefreshEvent());
    }

    public void onCartNumUpdate() {
        //更新购物车角标数量
        AppApi.fetchCartNum();
        //通知购物车界面更新
        EventBusUtils.post(new ShoppingCartRefreshEvent());
    }

    /**
     * Unlike finishPage, this sets RESULT_OK with key_event "evt_refresh" before finishing, so the
     * calling activity can tell that it should refresh.
     */
    public void closeWebPage() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.putExtra("key_event", "evt_refresh");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * After the user confirms: http and https urls are downloaded through AppApi. Other urls
     * containing "base64" are saved as inline image data. Anything else gets a failure toast. For
     * example, a "data:image/png;base64,…" string takes the base64 branch.
     */
    public void saveImage(@NonNull final String url) {
        DialogHelper.newBuilderWithMessage(context,
                R.string.dialog_msg_save_img)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (url.startsWith("https") || url.startsWith("http")) {

                            savedImagePath = AppApi.downloadAndStoreImage(MarsAppLike.application(), url);
                            // An empty path shows neither the success toast nor the failure toast.
                            if (!TextUtils.isEmpty(savedImagePath)) {
                                ToastUtil.showToast(R.string.toast_save_img_success);
                            }

                        } else {
                            if (url.contains("base64")) {
                                ImagePickerUtils.saveBase64Image(url);
                                // The success toast is shown without checking what saveBase64Image
                                // did.
                                ToastUtil.showToast(R.string.toast_save_img_success);
                            } else {
                                ToastUtil.showToast(R.string.toast_save_img_failed);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 开启GPS
     */
    public void loadCurrentLocation() {
        // Only the cached location is used. When none is cached, the user is offered the location
        // settings and the page gets no answer.
        Location location = LocationCache.getLocation();
        if (location == null) {
            DialogHelper.newBuilderWithMessage(context,
                    R.string.dialog_mag_location_settings)
                    .setPositiveButton(R.string.confirm_enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent setting = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(setting);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }

        // Sends latitude and longitude back to the page as a script.
        String bridge = JsBridgeUtils.getCurrentPositionScript(location.getLatitude(), location.getLongitude());
        webView.loadUrl(bridge);
    }


    @Override
    public String getName() {
        // The bridge method name that routes page calls to this handler.
        return "doAction";
    }

    public void showAlert() {
    }

    @Keep
    public static final class Param {
        @SerializedName("action")
        public String action;

        /**
         * 饰店分享需要
         */
        @SerializedName("params")
        public ShareParamsInfo info;
        //wx_app_pay需要
        @SerializedName("partnerId")
        public String partnerId;

        @SerializedName("prepayId")
        public String prepayId;

        @SerializedName("nonceStr")
        public String nonceStr;

        @SerializedName("timeStamp")
        public String timeStamp;

        @SerializedName("sign")
        public String sign;

        @SerializedName("paySign")
        public String paySign;
        //js执行回调需要
        @SerializedName("callback")
        public String callback;
        //加购物车需要
        @SerializedName("picture")
        public String goodsCover;
        //下载图片需要
        @SerializedName("url")
        public String url;
    }
}
