package com.youzan.mobile.zanim.frontend.msglist.list

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import com.youzan.mobile.zanim.util.safeLoadImage
import me.drakeet.multitype.ItemViewBinder

/**
 * One conversation row: avatar, nickname, last message, its time and the unread badge. A tap calls
 * itemClick; a long press calls itemLongClick with the row and the screen point pressed. With
 * selectable the row shows a check box for the entity's selected flag (multi-select screens).
 */
open class MessageItemBinder(
        private val itemClick: (MessageItemEntity) -> Unit,
        private val itemLongClick: (View, MessageItemEntity, Float, Float) -> Unit,
        private val selectable: Boolean = false
) : ItemViewBinder<MessageItemEntity, MessageItemBinder.ViewHolder>() {

    private val picasso = ImFactory.getInstance().picasso

    private val avatarSize: Int = DensityUtils.dip2px(ImFactory.getInstance().context, 44f)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.zanim_item_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MessageItemEntity) {
        holder.item = item
        picasso.safeLoadImage(avatarSize, avatarSize, item.avatar, holder.avatar)
        holder.nickname.text = item.nickname ?: ""
        holder.content.text = item.content ?: ""
        holder.time.text = item.lastMessageTimeString
        holder.unread.setBadgeCount(item.unread)
        // INVISIBLE keeps the badge's space, so the row does not shift when it is read.
        holder.unread.visibility = if (item.unread > 0) View.VISIBLE else View.INVISIBLE
        holder.checkBox.visibility = if (selectable) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = item.selected
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: RoundedImageView = itemView.findViewById(R.id.head_icon)
        val nickname: TextView = itemView.findViewById(R.id.title)
        val content: TextView = itemView.findViewById(R.id.content)
        val time: TextView = itemView.findViewById(R.id.time)
        val unread: BadgeView = itemView.findViewById(R.id.unread_num)
        val checkBox: CheckBox = itemView.findViewById(R.id.select_checkbox)

        /**
         * Set on every bind, so a recycled row reports the entity it shows now.
         */
        var item: MessageItemEntity? = null

        private var touchX = 0f
        private var touchY = 0f

        init {
            // The check box only shows the state; a tap anywhere on the row toggles it.
            checkBox.isClickable = false
            itemView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchX = event.rawX
                    touchY = event.rawY
                }
                false
            }
            itemView.setOnClickListener { item?.let(itemClick) }
            itemView.setOnLongClickListener { view ->
                item?.let { itemLongClick(view, it, touchX, touchY) }
                true
            }
        }
    }
}
