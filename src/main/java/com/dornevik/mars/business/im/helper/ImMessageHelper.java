package com.dornevik.mars.business.im.helper;

import com.dornevik.mars.business.message.im.config.ImManager;

/**
 * Unread state of the IM conversations, for menu badges.
 */
public class ImMessageHelper {

    /** The number of unread IM messages (0 when none). */
    public static int getUnreadState() {
        return ImManager.getUnreadCount();
    }
}
