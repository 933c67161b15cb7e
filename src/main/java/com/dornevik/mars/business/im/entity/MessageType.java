package com.dornevik.mars.business.im.entity;

/**
 * im消息类型
 */
public interface MessageType {

    /**
     * 文本
     */
    String MSG_TEXT = "text";

    /**
     * 图片
     */
    String MSG_IMAGE = "image";

    /**
     * 链接
     */
    String MSG_LINK = "link";

    /**
     * 卡片
     */
    String MSG_CARD = "card";
}
