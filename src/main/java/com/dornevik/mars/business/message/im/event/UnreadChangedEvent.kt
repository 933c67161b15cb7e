package com.dornevik.mars.business.message.im.event

/**
 * Posted on the app's event bus when the IM unread count (ImManager.getUnreadCount) changes.
 */
class UnreadChangedEvent
