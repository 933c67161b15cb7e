/*
 * Empty base type shared by the topic and message entities; @Keep preserves it.
 */
package com.dornevik.mars.business.message.im.entity;

import android.support.annotation.Keep;

@Keep
public class ImMessageEntity {
}
