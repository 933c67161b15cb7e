package com.dornevik.mars.business.im.event;

/**
 * Posted through EventBusUtils when the IM messages of the user change, so badges re-read the
 * unread state.
 */
public class ImMessageEvent {
}
