/*
 * Vertical block that renders one ToolItemGroup as list rows with dividers and keeps shopping-cart
 * badges in sync. bindGroup clears the old rows and hides the block for an empty group. Otherwise
 * it adds a full-width divider, then each row with an indented divider before every row after the
 * first, then a closing divider. Rows aliased menu_cart are recorded in cartViews, so a
 * CartNumChangedEvent received while attached refreshes their count. init creates cartViews, so it
 * must run before bindGroup; the generated subclass calls it.
 */
package com.dornevik.mars.medium.setting.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.medium.event.CartNumChangedEvent;
import com.dornevik.mars.medium.setting.SettingItemHelper;
import com.dornevik.mars.medium.setting.entity.ToolItem;
import com.dornevik.mars.medium.setting.entity.ToolItemGroup;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.ListItemButtonView;
import com.dornevik.mars.medium.view.ListItemButtonView_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingItemGroupView extends LinearLayout {

  /**
   * Uses a single fixed key holding the cart rows of the current binding, rebuilt on each
   * bindGroup.
   */
  private HashMap<String, List<ListItemButtonView>> cartViews;

  public SettingItemGroupView(Context context) {
    super(context);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered only while attached, so detached blocks receive no cart events.
    EventBusUtils.register(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBusUtils.unregister(this);
  }

  public void onEventMainThread(CartNumChangedEvent event) {
    try {
      // If init has not run, cartViews is null; the resulting exception is caught and logged.
      List<ListItemButtonView> views = cartViews.get("key_shopping_cart");
      if (views != null) {
        // The count is read from the notification store, not from the event.
        int cartNum = NotificationStore.getInstance().getCartNumNotification().cartNum;
        for (ListItemButtonView view : views) {
          view.setNotification(cartNum);
        }
      }
    } catch (Exception e) {
      LogUtils.logException("ERROR", e);
    }
  }

  void init() {
    cartViews = new HashMap<>();
    ViewUtils.setTopMargin(this, ResourceUtil.getDimensionPixelSize(R.dimen.margin_top_setting_item));
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundColor(ResourceUtil.getColor(R.color.bg_block));
  }

  public SettingItemGroupView bindGroup(ToolItemGroup itemGroup) {
    this.removeAllViews();
    cartViews.clear();
    // A null or empty group leaves no children and hides the whole block.
    if (null == itemGroup || itemGroup.userNavToolItemList.size() == 0) {
      this.setVisibility(GONE);
    } else {
      //outterline
      addView(getTopDivider(), SettingItemHelper.createDividerLayoutParams(0));
      for (int i = 0; i < itemGroup.userNavToolItemList.size(); i++) {
        ToolItem item = itemGroup.userNavToolItemList.get(i);
        ListItemButtonView itemButtonView = ListItemButtonView_.create(getContext());
        bindItem(itemButtonView, item);
        // bindItem already set the badge from newSign; for cart rows this call overwrites it with
        // the live cart count.
        if (StringUtil.isEqual(item.alias, "menu_cart")) {
          itemButtonView.setItemWithArrow(false);
          try {
            itemButtonView.setNotification(
                NotificationStore.getInstance().getCartNumNotification().cartNum);
          } catch (Exception e) {
            LogUtils.logException("ERROR", e);
          }
          List<ListItemButtonView> listItemButtonViews = cartViews.get("key_shopping_cart");
          if (listItemButtonViews == null) {
            listItemButtonViews = new ArrayList<>();
            cartViews.put("key_shopping_cart", listItemButtonViews);
          }
          listItemButtonViews.add(itemButtonView);
        }

        //innterline
        if (i > 0) {
          addView(getMiddleDivider(), SettingItemHelper.createDividerLayoutParams(
              ResourceUtil.getDimensionPixelSize(R.dimen.item_padding_left_right)));
        }
        addView(itemButtonView);
      }
      addView(getTopDivider(), SettingItemHelper.createDividerLayoutParams(0));
    }
    return this;
  }

  private void bindItem(ListItemButtonView view, ToolItem item) {
    view.setTitle(item.getTitle());
    // An empty subtitle leaves the row's content untouched.
    if (StringUtil.isAllNotEmpty(item.getSubTitle())) view.setContent(item.getSubTitle());
    // newSign becomes the badge number; the cart branch in bindGroup may overwrite it.
    view.setNotification(item.getNewSign());

    SettingItemHelper.bindClickListener(view, item);
  }

  private View getMiddleDivider() {
    // Inflated with no parent, so its size comes from the layout params passed to addView.
    View divider = MarsAppLike.get().getLayoutInflater().inflate(R.layout.view_divider_horizontal, null);
    divider.setBackgroundColor(ResourceUtil.getColor(R.color.divider_grey_light));
    ViewUtils.setLeftMargin(divider, ResourceUtil.getDimensionPixelSize(R.dimen.margin_left_divider_setting_item));
    return divider;
  }

  private View getTopDivider() {
    return MarsAppLike.get().getLayoutInflater().inflate(R.layout.view_divider_horizontal, null);
  }

}
