/*
 * Binds CustomMessageItem rows in a MultiType list: onCreateViewHolder inflates the row layout,
 * and onBindViewHolder fills in the avatar, title, content, time and unread badge. A network
 * avatar is loaded through Picasso at a fixed 44dp size, and a local one is set straight from its
 * resource id. Each holder keeps its bound item, so a click or long click forwards to that item's
 * callbacks with the row's context.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import com.youzan.mobile.zanim.util.safeLoadImage
import me.drakeet.multitype.ItemViewBinder

class CustomMessageAdapter : ItemViewBinder<CustomMessageItem, CustomMessageAdapter.CustomMessageViewHolder>() {
    private val picasso = ImFactory.getInstance().picasso
    /**
     * 44dp converted once to pixels for the current screen density and passed to safeLoadImage as
     * the avatar size.
     */
    private val avatarWidth: Int = DensityUtils.dip2px(ImFactory.getInstance().context , 44f)
    private val avatarHeight: Int = DensityUtils.dip2px(ImFactory.getInstance().context , 44f)

    override fun onBindViewHolder(holder: CustomMessageViewHolder, item: CustomMessageItem) {
        val context = holder.headIcon.context
        holder.setItem(item)
        // The smart casts to NetImage and LocalImage work because icon is a plain val on a sealed
        // type, unlike the open properties.
        when(item.icon) {
            is NetImage -> {
                picasso.safeLoadImage(avatarWidth, avatarHeight,
                        item.icon.url, holder.headIcon)
            }
            is LocalImage -> {
                holder.headIcon.setImageResource(item.icon.resId)
            }
        }
        holder.headIcon.setBackgroundColor(ContextCompat
                .getColor(context , R.color.zanim_primaryColor))
        // Null text fields are shown as empty strings, so a recycled row never keeps the previous
        // item's text.
        holder.contentView.text  = item.content ?: ""
        holder.titleView.text = item.title ?: ""
        holder.unreadBadge.setBadgeCount(item.unread)
        holder.timeView.text = item.lastMessageTime ?: ""

        // INVISIBLE keeps the badge's space, so the row layout does not shift. For example, unread
        // 0 hides the badge and 3 shows it.
        holder.unreadBadge.visibility = if(item.unread == 0) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CustomMessageViewHolder {
        val itemView = inflater.inflate(R.layout.zanim_item_custom_message, parent, false)
        return CustomMessageViewHolder(itemView)
    }

    inner class CustomMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        val headIcon: RoundedImageView = itemView.findViewById(R.id.head_icon)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val contentView: TextView = itemView.findViewById(R.id.content)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val unreadBadge: BadgeView = itemView.findViewById(R.id.unread_num)
        /**
         * Replaced on every bind, so a click on a recycled holder reaches the item now bound to
         * it. It is null only before the first bind.
         */
        private var item : CustomMessageItem? = null

        fun setItem(item: CustomMessageItem) {
            this.item = item
        }

        override fun onClick(v: View?) {
            item?.let {
                it.itemClick.invoke(itemView.context)
            }
        }

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        override fun onLongClick(v: View?): Boolean {
            item?.let {
                it.itemLongClick.invoke(itemView.context)
            }
            // Returning true consumes the long press, so no click follows it.
            return true
        }
    }
}
