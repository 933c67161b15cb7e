package com.dornevik.mars.medium.browser.config.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.message.im.event.UnreadChangedEvent;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.medium.browser.config.ActionBarMenuItem;
import com.dornevik.mars.medium.event.CartNumChangedEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.view.SmartNotificationView;

/**
 * A right-menu item with an indicator (ActionBarMenuItem.Indicator): a number badge or a dot that
 * follows the cart count or the IM unread count while the view is attached.
 */
public class IndicatorConfigMenuItemView extends BaseConfigActionBarMenuItemView {

    protected SmartNotificationView mIndicatorBadgeView;
    protected ImageView mIndicatorDotView;

    public IndicatorConfigMenuItemView(Context context) {
        super(context);
        mIndicatorBadgeView = new SmartNotificationView(context);
        addView(mIndicatorBadgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        mIndicatorDotView = new ImageView(context);
        mIndicatorDotView.setImageResource(android.R.drawable.presence_busy);
        int dot = ResourceUtil.dpToPx(8.0);
        addView(mIndicatorDotView, new LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
        mIndicatorBadgeView.setVisibility(View.GONE);
        mIndicatorDotView.setVisibility(View.GONE);
    }

    @Override
    public void setActionBarMenuItem(ActionBarMenuItem item) {
        super.setActionBarMenuItem(item);
        updateIndicator();
    }

    /** Whether this item shows the IM unread count. */
    protected boolean needUpdateIndicatorIm(ActionBarMenuItem.Indicator indicator) {
        return indicator != null && StringUtil.isEqual(indicator.indicatorId, ActionBarMenuItem.Indicator.ID_INDICATOR_IM);
    }

    /** Whether this item shows the cart count. */
    protected boolean needUpdateIndicatorCart(ActionBarMenuItem.Indicator indicator) {
        return indicator != null && StringUtil.isEqual(indicator.indicatorId, ActionBarMenuItem.Indicator.ID_INDICATOR_CART);
    }

    private void updateIndicator() {
        ActionBarMenuItem item = getActionBarMenuItem();
        ActionBarMenuItem.Indicator indicator = item == null ? null : item.indicator;
        int count;
        if (needUpdateIndicatorIm(indicator)) {
            count = ImManager.getUnreadCount();
        } else if (needUpdateIndicatorCart(indicator)) {
            count = NotificationStore.getInstance().getCartNumNotification().cartNum;
        } else {
            return;
        }
        if (indicator != null && StringUtil.isEqual(indicator.type, ActionBarMenuItem.Indicator.TYPE_INDICATOR_DOT)) {
            mIndicatorBadgeView.setVisibility(View.GONE);
            mIndicatorDotView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        } else {
            mIndicatorDotView.setVisibility(View.GONE);
            mIndicatorBadgeView.setShowCount(count);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtils.register(this);
        updateIndicator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    public void onEventMainThread(CartNumChangedEvent event) {
        updateIndicator();
    }

    public void onEventMainThread(UnreadChangedEvent event) {
        updateIndicator();
    }
}
