/*
 * Turns push payloads and launch intents into in-app navigation and records an open-push tracking
 * event. Three entry paths meet in routeAction: handleIntent reads the extras that PushNavigator
 * puts into the home intent, handleMsg maps a PushMsg's action to the same "to_web"/"to_page"
 * codes, and handleDeepLink takes a URI host as a page name. routeAction opens a web page, a
 * native page through navigateToPage, or the forced-logout flow, and returns false for any other
 * action. Only a successful route is tracked.
 */
package com.dornevik.mars.business.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ForcedLogoutActivity;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.business.groupon.GrouponActivity_;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.search.ui.SearchNavigationFragment_;
import com.dornevik.mars.business.user.discount.DiscountTicketListFragment_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 推送消息的处理与路由
 */
public class PushMsgHandler {

    /**
     * Extras arrive as a JSON string; an empty or unparsable string leaves pageExtras empty, so
     * pages that need an id are then not opened.
     */
    public static boolean routeFromPush(Context context, String action, String url, String page, String content, String extras) {
        //获取page需要的扩展数据
        HashMap<String, String> pageExtras = new HashMap<String, String>();
        if (StringUtil.isAllNotEmpty(extras)) {
            try {
                pageExtras.putAll(JsonUtils.fromJsonToMap(extras));
            } catch (Exception e) {
            }
        }
        //进行路由
        return routeAction(context, action, url, page, content, pageExtras);
    }

    /**
     * Returns true once one of the three action codes matched, even when the chosen page then
     * opens nothing; null or unknown actions return false and callers skip tracking.
     */
    public static boolean routeAction(Context context, String action, String url, String page, String content, HashMap<String, String> pageExtras) {
        LogUtils.logDebug("PushMsgHandler", "action =" + action + "url =" + url + "page = " + page);
        if (StringUtil.isEqual(action, "to_web")) {
            UrlActivity.open(context, "", url, "", "evt_push_open");
        } else if (StringUtil.isEqual(action, "to_page")) {
            navigateToPage(context, page, pageExtras);
        } else if (StringUtil.isEqual(action, "forced_logout")) {
            showForcedLogoutDialog(context, content);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Maps page names to screens, with "shop_cart" and "cart" reaching the same tab; any unlisted
     * name, including null, falls through to openLikePage with that name.
     */
    private static void navigateToPage(Context context, String page, HashMap<String, String> pageExtras) {
        if (StringUtil.isEqual(page, "home")) {
            context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "home"));
        } else if (StringUtil.isEqual(page, "like")) {
            AppIntentUtils.openLikePage(context, page);
        } else if (StringUtil.isEqual(page, "cps")) {
            context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "cps"));
        } else if (StringUtil.isEqual(page, "shop_cart") ||
                StringUtil.isEqual(page, "cart")) {
            context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "cart"));
        } else if (StringUtil.isEqual(page, "uc")) {
            context.startActivity(AppIntentUtils.buildHomeIntentWithTab(context, "uc"));
        } else if (StringUtil.isEqual(page, "search")) {
            SearchNavigationFragment_.builder().build().showAsActivity();
        }else if (StringUtil.isEqual(page, "message_list")) {
            MessageCenterActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).start();
        } else if (StringUtil.isEqual(page, "login")) {
            ToLoginActivity_.builder(context).start();
        } else if (StringUtil.isEqual(page, "article_detail")) {
            // Needs a numeric "article_id": "42" opens article 42, a missing key does nothing, and
            // "abc" throws NumberFormatException, which is printed and ignored.
            if (pageExtras != null && pageExtras.containsKey("article_id")) {
                try {
                    long articleId = Long.valueOf(pageExtras.get("article_id"));
                    ArticleDetailActivity_.builder(context).articleId(articleId).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (StringUtil.isEqual(page, "coupon")) {
            // Coupons open only for a logged-in user; otherwise the route still counts as handled
            // but shows nothing.
            if (UserManager.isLoggedIn()) {
                DiscountTicketListFragment_.initAdapter().build().showAsActivity();
            }
        } else if (StringUtil.isEqual(page, "groupOn")) {
            GrouponActivity_.intentBuilder(context).start();
        }else {
            AppIntentUtils.openLikePage(context, page);
        }
    }

    /**
     * Acts only when PushNavigator.forceLogout has stored the "push_forced_logout_dialog"
     * preference as true, which it does for the direct-start and background-notification cases.
     */
    private static void showForcedLogoutDialog(Context context, String content) {
        boolean forced = SharedPrefs.getDefault().getBoolean("push_forced_logout_dialog", false);
        if (forced) {
            ForcedLogoutActivity.forceLogout(context);
        }
    }

    public static boolean handleDeepLink(Context context, Intent intent) {
        Uri uri = intent.getData();

        // A link with a redirect (the splash ad's) is left to the main screen, which opens its page.
        if (uri != null && !TextUtils.isEmpty(uri.getHost()) && uri.getQueryParameter("redirect") == null) {
           // The host becomes the page name, so a link whose host is "search" opens search; extras
           // are null, so "article_detail" opens nothing from a link.
           navigateToPage(context, uri.getHost(), null);
            return true;
        }

        return false;
    }

    /**
     * 处理推送启动的Intent
     *
     * @param context
     * @param intent
     */
    public static boolean handleIntent(Context context, Intent intent) {
        LogUtils.logDebug("PushMsgHandler", "handleIntent()");
        if (intent == null) {
            return false;
        }

        // Keys match those PushNavigator writes: "action", "url", "page", "extras", "context" and
        // "content"; of the intents built there, only the web route sets "context".
        String action = intent.getStringExtra(PushMsg.PARAMS_KEY_ACTION);
        String url = intent.getStringExtra(PushMsg.PARAMS_KEY_URL);
        String page = intent.getStringExtra("page");
        String content = intent.getStringExtra("content");
        String state = intent.getStringExtra("context");
        String extras = intent.getStringExtra("extras");
        boolean success = PushMsgHandler.routeFromPush(context, action, url, page, content, extras);
        if (success) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The "context" value is a JSON object; its entries go to the analytics tracker
                // with 86400 seconds, one day, as the duration, and also into the event map.
                if (StringUtil.isAllNotEmpty(state)) {
                    HashMap<String, String> attributes = JsonUtils.fromJsonToMap(state);
                    com.youzan.mobile.growinganalytics.Tracker.getInstance(MarsAppLike.application())
                            .putAttributes(attributes, 86400L, TimeUnit.SECONDS);
                    map.putAll(attributes);
                }

                // Written after the attributes, so these three keys override same-named ones from
                // the state JSON; here action is the routed code such as "to_web".
                map.put("action", action);
                map.put("view", page);
                map.put("url", url);
                Tracker.trackEvent(context, "open_push", "custom", ResourceUtil.getString(R.string.evt_open_push), map, "");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 处理推送消息
     *
     * @param context
     * @param pushMsg
     */
    public static void handleMsg(Context context, PushMsg pushMsg) {
        LogUtils.logDebug("PushMsgHandler", "handleMsg()");
        if (pushMsg == null) {
            return;
        }

        // Only the two go-to actions map to route codes; anything else stays "", routeAction
        // returns false and nothing is tracked, so forced logout is never routed from here.
        String action = "";
        if (StringUtil.isEqual(PushMsg.ACTION_GO_TO_WEBVIEW, pushMsg.getAction())) {
            action = "to_web";

        } else if (StringUtil.isEqual(PushMsg.ACTION_GO_TO_NATIVE, pushMsg.getAction())) {
            action = "to_page";

        }
        boolean success = routeAction(context, action, pushMsg.getUrl(), pushMsg.getPage(), pushMsg.getContent(), pushMsg.getExtras());
        if (success) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                if (StringUtil.isAllNotEmpty(pushMsg.getState())) {
                    HashMap<String, String> attributes = JsonUtils.fromJsonToMap(pushMsg.getState());
                    com.youzan.mobile.growinganalytics.Tracker.getInstance(MarsAppLike.application())
                            .putAttributes(attributes, 86400L, TimeUnit.SECONDS);
                    map.putAll(attributes);
                }

                // Unlike handleIntent, the event records the raw push action, such as
                // "go_to_web_view", not the mapped route code.
                map.put("action", pushMsg.getAction());
                map.put("view", pushMsg.getPage());
                map.put("url", pushMsg.getUrl());
                Tracker.trackEvent(context, "open_push", "custom", ResourceUtil.getString(R.string.evt_open_push), map, "");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

}
