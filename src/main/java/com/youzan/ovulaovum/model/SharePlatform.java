/*
 * The target of a share; ShareManager routes both SDK setup and sharing by this value.
 */
package com.youzan.ovulaovum.model;

public enum SharePlatform {
    WX_SESSION,
    WX_TIMELINE,
    WEIBO,
    QQ,
    QZONE,
    CLIPBOARD,
    SMS
}
