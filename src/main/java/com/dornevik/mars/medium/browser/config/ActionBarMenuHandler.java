/*
 * Dispatches taps on configurable action-bar menu items. Each static handler reads the item's
 * action URI through ActionBarMenuItem and acts only on its own kind of item. A handler returns
 * true when it consumed the tap, so a caller can try the handlers in turn until one accepts.
 * Script events are passed out through JsEventCallback; drop-menu events open a popup under a
 * view; native and web-address events start activities or a share dialog.
 */
package com.dornevik.mars.medium.browser.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.share.GrouponShareDialog;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.browser.config.view.GoodsDetailDropMenuView;
import com.dornevik.mars.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.JsBridgeUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;

/**
 * ActionBarMenuHandler 负责一些列点击事件分发以及处理
 *
 */
public class ActionBarMenuHandler {

    /**
     * Builds a trigger script from the item's event name and its other query parameters as JSON.
     * The script is handed to the callback rather than run here, so whoever owns the web view
     * decides where it executes.
     */
    public static boolean handleJsEvent(JsEventCallback callback, ActionBarMenuItem menuItem) {
        if (menuItem.isJsEvent()) {
            String jsEvent = menuItem.getJsEvent();
            String params = menuItem.getJsParams();
            String touchClickScript = JsBridgeUtils.getTriggerScript(jsEvent, params);
            callback.onJsEvent(touchClickScript);
            return true;
        }
        return false;
    }

    /**
     * Any drop-menu item counts as handled. Only ID_DROP_MENU_GOOD_DETAIL actually opens a popup,
     * anchored to leftView.
     */
    public static boolean handleDropMenuEvent(Activity activity, View leftView, ActionBarMenuItem menuItem,
                                              ConfigActionBarDropMenuView.onSubMenuClickListener listener) {
        if (menuItem.isDropMenuEvent()) {
            if (menuItem.getDropMenuId() == ActionBarMenuItem.ID_DROP_MENU_GOOD_DETAIL) {
                GoodsDetailDropMenuView dropMenuView = new GoodsDetailDropMenuView(activity);
                dropMenuView.setOnSubMenuClickListener(listener);
                // The dp values are converted to pixels and negated: the indicator gets -1dp, and
                // the popup gets offsets of 0 and -10dp from the anchor.
                dropMenuView.setIndicatorOffset(-1 * ResourceUtil.dpToPx(1.0));
                dropMenuView.attachTo(activity, leftView, 0, -1 * ResourceUtil.dpToPx(10.0));
            }
            return true;
        }
        return false;
    }

    public static boolean handleShareEvent(Activity activity, String url, ActionBarMenuItem menuItem) {
        // Matches only native items whose authority is nativeEvent and whose event query parameter
        // is share.
        if (menuItem.isNativeEvent() &&
                StringUtil.isEqual(menuItem.getNativeEventName(), ActionBarMenuItem.EVENT_ACTION_NATIVE) &&
                StringUtil.isEqual(menuItem.getNativeParam(), ActionBarMenuItem.EVENT_SHARE)) {
            new GrouponShareDialog(activity, url).show();
            return true;
        }
        return false;
    }

    public static boolean handleUriEvent(Context context, ActionBarMenuItem menuItem, String url) {
        // Web addresses are checked first. isNativeEvent already excludes script and drop-menu
        // items, so these branches never overlap.
        if (menuItem.isWebViewEvent()) {
            GoodsDetailsActivity.openGoodsPage(context, menuItem.getWebViewEventUrl(), url);
            return true;
        } else if (menuItem.isNativeEvent()) {
            String name = menuItem.getNativeEventName();
            if (StringUtil.isEqual(name, ActionBarMenuItem.EVENT_PAGE_IM)) {
                // The message center opens only when redirectIfNotLoggedIn returns false, yet the
                // tap counts as handled either way. REORDER_TO_FRONT brings an existing instance
                // forward instead of stacking a new one.
                if (!LoginGuard.redirectIfNotLoggedIn(context)) {
                    MessageCenterActivity_
                            .intent(context)
                            .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .start();
                }
                return true;
            } else if (StringUtil.isEqual(name, ActionBarMenuItem.EVENT_PAGE_HOME)) {
                context.startActivity(AppIntentUtils.buildHomeIntent(context));
                return true;
            }
        }
        // Native events other than im and home fall through to this point, as does any
        // unrecognised item, leaving them to other handlers such as handleShareEvent.
        return false;
    }

    public static interface JsEventCallback {
        /**
         * @param script 需要执行的 js 脚本
         */
        void onJsEvent(String script);
    }
}
