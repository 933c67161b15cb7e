/*
 * Turns ToolItem configuration into click behaviour and layout params for settings rows.
 * bindClickListener attaches a handler that first checks login and then routes on the item's type
 * string. Webview types open a URL read from the parameter object. Native types resolve a view key
 * through getViewKey and open it with the fragment router, or open the discount ticket list for
 * the coupon key. getViewKey takes the parameter's view entry first and otherwise the text after
 * the first colon of the type. The two LayoutParams factories size full-width rows and one-pixel
 * dividers.
 */
package com.dornevik.mars.medium.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.main.FragmentRouter;
import com.dornevik.mars.business.user.discount.DiscountTicketListFragment_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.setting.entity.ToolItem;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.ListItemButtonView;

/**
 * 处理 setting etc 功能相关的Helper
 */
public class SettingItemHelper {

  /**
   * 绑定点击事件
   */

  public static void bindClickListener(final ListItemButtonView button, final ToolItem item) {

    // Items with an empty type or no parameter object get no listener at all, so tapping their row
    // does nothing.
    if (!StringUtil.isAllNotEmpty(item.getType()) || null == item.getParameter()) return;

    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Tracker.trackEvent(button.getContext(), item.alias, "click", item.title, "uc");

        //需要登录的都需要登录
        if (item.needLogin() && !UserManager.isLoggedIn()) {
          ToLoginActivity_.builder(button.getContext()).start();
        } else {
          JsonObject parameters = item.getParameter();
          // Webview is tested before native, and both use contains, so a type holding both words
          // opens the webview.
          if (isGotoWebview(item)) {//open webView
            try {
              // A missing detail_url makes get return null and getAsString throw; the catch below
              // logs it and the click does nothing.
              String detailUrl = parameters.get(ToolItem.KEY_DETAIL_URL).getAsString();
              // This return leaves onClick, not bindClickListener.
              if (!StringUtil.isAllNotEmpty(detailUrl)) return;
              //如果为true，自动添加access token
              if (item.isAppendToken()) {
                // Joined with '&', so a detail_url of "x?a=1" becomes "x?a=1&access_token="
                // followed by the current token.
                detailUrl = String.format("%s&access_token=%s", detailUrl, UserManager.getAccessToken());
              }
              UrlActivity.open(button.getContext(), item.getTitle(), detailUrl, true);
            } catch (Exception e) {
              LogUtils.logException("ERROR", e);
            }
          } else if (isGotoNative(item)) {//open Native
            try {
              String viewKey = getViewKey(item);
              if (StringUtil.isAllNotEmpty(viewKey)) {
                // Coupon needs a signed-in user here; hasUnUsed is true when the item has a
                // non-empty subtitle, and the return skips the router.
                if (StringUtil.isEqual(viewKey, "coupon") && UserManager.isLoggedIn()) {
                  DiscountTicketListFragment_
                      .initAdapter()
                      .hasUnUsed(StringUtil.isAllNotEmpty(item.getSubTitle()))
                      .build()
                      .showAsActivity();
                  return;
                }

                FragmentRouter.getInstance().openPage(viewKey);
              }
            } catch (Exception e) {
              LogUtils.logException("ERROR", e);
            }
          }
        }
      }
    });
  }

  public static boolean isGotoNative(ToolItem item) {
    String type = item.getType();
    // Substring match: "goto_native:setting" counts as native.
    return StringUtil.isAllNotEmpty(type) && type.contains(ToolItem.TYPE_ACTION_GOTO_NATIVE);
  }

  public static boolean isGotoWebview(ToolItem item) {
    String type = item.getType();
    return StringUtil.isAllNotEmpty(type) && type.contains(ToolItem.TYPE_ACTION_GOTO_WEBVIEW);
  }

  public static String getViewKey(ToolItem item) {
    String viewKey = "";

    // An explicit view entry in the parameter object wins over the type string.
    if (null != item && null != item.parameter && item.parameter.has(ToolItem.KEY_VIEW)) {
      viewKey = item.parameter.get(ToolItem.KEY_VIEW).getAsString();
    }

    // fall back to the part of the type after ':'
    if (StringUtil.isEmpty(viewKey) && null != item && StringUtil.isAllNotEmpty(item.getType())) {
      // "goto_native:setting" splits into ["goto_native","setting"], giving "setting";
      // "goto_native:a:b" gives "a"; a type with no colon leaves "".
      String[] array = item.getType().split(":");
      if (array.length > 1) {
        viewKey = array[1];
      }
    }

    return viewKey;
  }

  public static ViewGroup.LayoutParams createItemLayoutParams() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Only a bottom margin, which spaces consecutive items vertically.
    params.setMargins(0, 0, 0, ResourceUtil.getDimensionPixelSize(R.dimen.margin_top_setting_item));
    return params;
  }

  public static ViewGroup.LayoutParams createDividerLayoutParams(int marginLeft) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Height forced to one pixel so the row draws as a thin line; marginLeft indents it from the
    // left edge.
    params.height = 1;
    params.setMargins(marginLeft, 0, 0, 0);
    return params;
  }

}
