package com.dornevik.mars.medium.event;

/**
 * 消息未读数量变更时的事件
 *
 */
public class MessageCenterUnreadChangedEvent {
}
