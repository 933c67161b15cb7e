/*
 * Wire values of msg_type that MessageEntity's type checks compare against.
 */
package com.dornevik.mars.business.message.im.entity;

public interface MessageType {
    String MSG_TEXT = "text";
    String MSG_IMAGE = "image";
    String MSG_CARD = "card";
    String MSG_LINK = "link";
}
