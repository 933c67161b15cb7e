package com.youzan.mobile.zanim.frontend.view

import android.support.v7.widget.DefaultItemAnimator

/**
 * Item animator of the message lists: a message updated in place (send state, progress, read
 * flag) is rebound without the cross-fade, so it does not flash.
 */
class MessageItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
