/*
 * Message-center row for the drop menu, with an unread indicator. The indicator is computed when
 * the row is built. It is recomputed on each IM unread event and each message-center unread event.
 * Those events only arrive between attach and detach, since the row subscribes to the event bus
 * only for that span.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.message.im.event.UnreadChangedEvent;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.medium.event.MessageCenterUnreadChangedEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 消息中心按钮
 */
public class SubMenuItemMessageCenterView extends SubMenuItemView {

    public SubMenuItemMessageCenterView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTitle(ResourceUtil.getString(R.string.submenu_title_im));
        setIconView(R.drawable.ic_im_message);
        // Indicator
        checkIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached row gets no events and
        // the bus does not keep it.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    /**
     * Event-bus callback found by its method name and delivered on the main thread, so it may
     * touch the views directly.
     */
    public void onEventMainThread(UnreadChangedEvent event) {
        checkIndicator();
    }

    public void onEventMainThread(MessageCenterUnreadChangedEvent event) {
        checkIndicator();
    }

    /**
     * The IM count wins. For example, imCount 3 with unread 5 shows badge 3 and hides the dot.
     * imCount 0 with unread 5 shows only the dot. Both at 0 hide both.
     */
    private void checkIndicator() {
        int imCount = ImManager.getUnreadCount();
        int unread = NotificationStore.getInstance().getMessageCenterNotification().msgCenterUnread;
        if (imCount > 0) {
            mIndicatorBadgeView.setShowCount(imCount);
            mIndicatorDotView.setVisibility(GONE);
        } else {
            if (unread > 0) {
                mIndicatorDotView.setVisibility(VISIBLE);
                mIndicatorBadgeView.setVisibility(GONE);
            } else {
                mIndicatorDotView.setVisibility(GONE);
                mIndicatorBadgeView.setVisibility(GONE);
            }
        }
    }

    @Override
    public String getType() {
        return TYPE_SUBMENU_VIEW_MESSAGE_CENTER;
    }
}
