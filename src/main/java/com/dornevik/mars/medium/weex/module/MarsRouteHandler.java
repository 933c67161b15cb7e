package com.dornevik.mars.medium.weex.module;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.handpick.shop.HandPickShopActivity;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.user.UserInfoDetailFragment_;
import com.dornevik.mars.business.user.discount.DiscountTicketListFragment_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.base.dialog.LoginChecker;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.UrlRouter;
import com.youzan.mobile.marsflutter.FlutterRouter;
import com.youzan.mobile.weexmodule.callback.ActionHandler;

public class MarsRouteHandler implements ActionHandler{
    @Override
    public boolean handle(Context context, String type, String url, JSONObject properties) {
        try {
            // This order matters because a Flutter URL may share a scheme with the later branches;
            // FlutterRouter gets the first chance to claim it.
            if(StringUtil.isAllNotEmpty(url) && FlutterRouter.isFlutterUrl(url)){
                ExtendedUrlRouter.openUrl(url, context);
            }else if(url.startsWith("mars://")){
                navigate(context, url, properties);
            }else if (url.startsWith("https://") || url.startsWith("http://")) {
                // For web links, properties are merged into the URL via UrlUtils.appendJsonParams
                // before it is opened. A url with any other scheme matches no branch and is
                // ignored.
                ExtendedUrlRouter.openGoodsUrl(UrlUtils.appendJsonParams(url, properties), context);
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false is returned even after a route has been opened, since this is the only return in
        // the method.
        return false;
    }

    private void navigate(Context context, String target, JSONObject properties){
        if(target == null){
            return;
        }
        switch (target) {
            case "mars://home":
                context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "home"));
                break;
            case "mars://CPS":
                context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "cps"));
                break;
            case "mars://uc":
                context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "uc"));
                break;
            case "mars://login":
                ToLoginActivity_.builder(context).start();
                break;
            case "mars://user":
                Tracker.trackEvent(context,"portrait", "click", "uc");
                // Logged-out users are sent to the login screen instead of the profile, and the
                // portrait click is tracked either way.
                if (!UserManager.isLoggedIn()) {
                    ToLoginActivity_.builder(context).start();
                } else {
                    UserInfoDetailFragment_
                            .builder()
                            .build()
                            .setActivityOpenInterceptor(new LoginChecker())
                            .showAsActivity();
                }
                break;
            case "mars://myCoupon":
                // The flag is read from properties, so this case needs a non-null properties
                // object; without one the exception ends up in handle's catch.
                Boolean hasUnUsed = properties.getBoolean("hasUnUsed");
                DiscountTicketListFragment_
                        .initAdapter()
                        .hasUnUsed(hasUnUsed)
                        .build()
                        .showAsActivity();
                break;
            case "mars://im":
                // The message center opens only when redirectIfNotLoggedIn returns false.
                if (!LoginGuard.redirectIfNotLoggedIn(context)) {
                    MessageCenterActivity_
                            .intent(context)
                            .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .start();
                }
                break;
            case "mars://favouriteshop":
                HandPickShopActivity.start(context, properties.getString("origin_banner_id"));
                break;
            default:
                break;
        }
    }

}
