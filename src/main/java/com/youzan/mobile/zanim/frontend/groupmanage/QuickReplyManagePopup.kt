package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity

/**
 * Menu under the quick reply manager's "more" button: new personal reply, new team reply (only
 * when team replies may be set) and group management.
 */
class QuickReplyManagePopup(val context: Context, teamAllowed: Boolean) : PopupWindow(context) {

    /** Width of the menu (160dp), used to place it under the button. */
    val contentWidth: Int

    init {
        val actions = ArrayList<Pair<String, () -> Unit>>()
        actions.add(context.getString(R.string.zanim_quick_reply_create_self) to { createReply(false) })
        if (teamAllowed) {
            actions.add(context.getString(R.string.zanim_quick_reply_create_team) to { createReply(true) })
        }
        actions.add(context.getString(R.string.zanim_quick_reply_group_manage) to {
            context.startActivity(Intent(context, QuickReplyGroupSettingsActivity::class.java))
        })
        val listView = ListView(context)
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, actions.map { it.first })
        listView.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            actions[position].second()
        }
        contentView = listView
        contentWidth = (160 * context.resources.displayMetrics.density).toInt()
        width = contentWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    private fun createReply(team: Boolean) {
        val intent = Intent(context, CreateReplyActivity::class.java)
        intent.putExtra("is_team_extra", team)
        context.startActivity(intent)
    }
}
