package com.dornevik.mars.business.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.medium.view.SmartNotificationView;

/**
 * Message-centre entry of the user tab: an icon with a badge. The badge counts unread IM
 * messages, capped at the unread limit; with none, unread message-centre notices show as a dot.
 */
public class MessageCenterNotificationMenuItemView extends FrameLayout {

    private SmartNotificationView badgeView;
    private int unreadLimit = Integer.MAX_VALUE;

    public MessageCenterNotificationMenuItemView(Context context) {
        this(context, null);
    }

    public MessageCenterNotificationMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_im_message);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badgeView = new SmartNotificationView(context);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setUnreadLimit(int limit) {
        unreadLimit = limit;
    }

    public void refreshUnreadState() {
        int imCount = ImManager.getUnreadCount();
        if (imCount > 0) {
            badgeView.setShowCount(Math.min(imCount, unreadLimit));
        } else if (NotificationStore.getInstance().getMessageCenterNotification().msgCenterUnread > 0) {
            // a dot: the badge with no number
            badgeView.setShowCount(1);
            badgeView.setText("");
        } else {
            badgeView.setShowCount(0);
        }
    }
}
