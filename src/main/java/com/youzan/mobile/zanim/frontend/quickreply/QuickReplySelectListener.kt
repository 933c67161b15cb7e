/*
 * Receives a quick reply when the user picks it or asks to export it.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.model.QuickReply

interface QuickReplySelectListener {

    fun onReplySelected(quickReply: QuickReply)

    fun onReplyExport(quickReply: QuickReply)
}
