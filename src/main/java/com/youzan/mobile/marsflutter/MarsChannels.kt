/*
 * Holds three channel-name strings; only the method one is public and non-const.
 */
package com.youzan.mobile.marsflutter

private const val EVENT_CHANNEL = "com.youzan.mobile/flutter_mars/event"
val methodChannel = "com.youzan.mobile/flutter_mars/method"
private const val CHOOSE_USER_CHANNEL = "com.youzan.mobile/mars/choose_user"
