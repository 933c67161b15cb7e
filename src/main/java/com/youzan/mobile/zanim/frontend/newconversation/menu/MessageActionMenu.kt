/*
 * Shows a bubble popup next to a message with copy and revert entries, keeping only the menu items
 * whose action is enabled for that message. Items are matched to views by their order value, 10
 * for copy and 11 for revert, so an item must report one of these to appear. Tapping an entry
 * dismisses the dialog before running the item's action.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.View
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.createParams
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.view.want.ActionBubbleDialog
import com.youzan.mobile.zanim.sendEvent

object MessageActionMenu {

    @SuppressLint("InflateParams")
    fun showMenu(messageEntity: MessageEntity, anchor: View, vararg actions: MenuItem) {

        val message = messageEntity.message
        val activity = anchor.context

        // Items with no action, or whose enable check is absent or not true, are dropped.
        val enableItems = actions.filter {
            it.action?.enable?.invoke(message) == true

        }

        if (enableItems.isEmpty()) {
            return
        }

        // The anchor's context must be a FragmentActivity, because the casts here and at show
        // throw otherwise.
        val contentView = (activity as Activity).layoutInflater.inflate(R.layout.zanim_fragment_action_menu, null)

        val copyView = contentView.findViewById<View>(R.id.action_copy)
        val revertView = contentView.findViewById<View>(R.id.action_revert)
        val dividerView = contentView.findViewById<View>(R.id.action_item_divider)


        val copyItem = enableItems.firstOrNull { it.order == 10 }
        if (copyItem == null) {
            copyView.visibility = View.GONE
        }

        val revertItem = enableItems.firstOrNull { it.order == 11 }
        if (revertItem == null) {
            revertView.visibility = View.GONE
        }

        // With only one enabled item, only one entry is visible, so the divider between entries is
        // hidden.
        if (enableItems.size < 2) {
            dividerView.visibility = View.GONE
        }

        val dialog = ActionBubbleDialog.newInstance()

        dialog.setAnchorView(anchor)
            .setContentView(contentView)
            .setDirection(1)
            .show((activity as FragmentActivity).supportFragmentManager, "CommonBubbleDialogFragment")

        copyView?.setOnClickListener {
            dialog.dismiss()
            copyItem?.action?.runAction()
        }


        revertView?.setOnClickListener {
            dialog.dismiss()
            sendEvent(activity, ZimEventNames.revertClick, createParams("messageType", message.messageType))
            revertItem?.action?.runAction()
        }

    }
}
