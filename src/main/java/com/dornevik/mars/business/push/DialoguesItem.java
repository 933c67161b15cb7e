/*
 * Holds the string values that name chat message types, and a static map from message-source keys
 * to display labels, filled once when the class loads.
 */
package com.dornevik.mars.business.push;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DialoguesItem {

    public static final String MESSAGE_TYPE_TEXT = "text";

    public static final String MESSAGE_TYPE_IMAGE = "image";

    public static final String MESSAGE_TYPE_VOICE = "voice";

    public static final String MESSAGE_TYPE_VIDEO = "video";

    public static final String MESSAGE_TYPE_MUSIC = "music";

    public static final String MESSAGE_TYPE_NEWS = "news";

    public static final String MESSAGE_TYPE_LINK = "link";

    public static final String MESSAGE_TYPE_LOCATION = "location";

    public static final String MESSAGE_TYPE_CLICK = "click";

    public static final String MESSAGE_TYPE_VIEW = "view";

    /**
     * 这是一个自定义类型消息
     */
    public static final String MESSAGE_TYPE_GOODS = "goods";

    /**
     * The constant name and its wire value differ here: the goods-group type is sent as "tag", so
     * compare against the constant, not the name.
     */
    public static final String MESSAGE_TYPE_GOODS_GROUP = "tag";

    public static final String MESSAGE_TYPE_COUPON = "couponGroup";

    public static final String MESSAGE_TYPE_CARD = "card";

    public static final String MESSAGE_TYPE_MEMBER_CARD = "membercard";

    public static final String MESSAGE_TYPE_MULTICARD = "multicard";

    public static final String MESSAGE_TYPE_SCAN = "scan";

    /**
     * Likewise the cashier type travels as "qrpay", just as the coupon type travels as
     * "couponGroup".
     */
    public static final String MESSAGE_TYPE_CASHIER = "qrpay";

    private static final long serialVersionUID = 1L;

    /**
     * Keys are reply-source identifiers such as "auto_reply" and values are the Chinese labels
     * shown for them; the six entries are all added in the static block below.
     */
    private static Map<String, String> msgSourceMap = new HashMap<String, String>();

    static {

        msgSourceMap.put("hosting", "消息托管");
        msgSourceMap.put("auto_reply", "微信自动回复");
        msgSourceMap.put("welcome_reply", "欢迎语");
        msgSourceMap.put("waiting_reply", "排队提醒");
        msgSourceMap.put("off_work_reply", "下班后提醒");
        msgSourceMap.put("consultation_timeout", "会话超时提示");

    }


}
