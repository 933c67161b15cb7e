/*
 * Binds waiting customers to queue rows. onCreateViewHolder inflates a row and caches its views in
 * CustomerViewHolder, and onBindViewHolder fills those views from a WaitingCustomer. Avatars load
 * through the shared Picasso instance at a fixed 44dp size, and bindLabel styles the user-type
 * tag. The accept button passes the row's customer to the listener given to the constructor.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.ChannelManager
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import com.youzan.mobile.zanim.model.ChannelLoader
import me.drakeet.multitype.ItemViewBinder

class CustomerQueueViewBinder(private val itemClickListener: ((WaitingCustomer) -> Unit)) : ItemViewBinder<WaitingCustomer, CustomerQueueViewBinder.CustomerViewHolder>() {

    private val picasso: Picasso = Factory.get().picasso

    private val avatarWidth = DensityUtils.dpToPx(Factory.get().context, 44.0F)
    private val avatarHeight = DensityUtils.dpToPx(Factory.get().context, 44.0F)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CustomerViewHolder {
        val itemView = inflater.inflate(R.layout.zanim_item_customer_queue, parent, false)
        return CustomerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CustomerViewHolder, item: WaitingCustomer) {
        // With no avatar URL the default drawable is loaded directly; otherwise it only serves as
        // the placeholder while the URL loads.
        if (TextUtils.isEmpty(item.avatar)) {
            picasso.load(R.drawable.zanim_avatar_default)
                    .resize(avatarHeight, avatarWidth)
                    .into(holder.avatar)
        } else {
            picasso.load(item.avatar)
                    .resize(avatarHeight, avatarWidth)
                    .placeholder(R.drawable.zanim_avatar_default)
                    .into(holder.avatar)
        }
        holder.content.text = item.content
        holder.username.text = item.userName
        holder.waitTime.text = item.waitingTime
        bindLabel(holder.label, item.userType)

        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.receptButton.setOnClickListener { itemClickListener.invoke(item) }
    }

    /**
     * Adding 0.5 makes truncating callers round to the nearest value: at density 2.0, 1dp gives
     * 2.5, which toInt turns into 2, and 2dp gives a 4.5 corner radius.
     */
    private fun dpToPx(context: Context, dp: Float): Float {
        val scale: Float = context.resources.displayMetrics.density
        return dp * scale + 0.5f
    }

    private fun bindLabel(view: TextView, labelText: String?) {
        // Rows without a user type hide the label, and a recycled row shows it again only when a
        // later bind sets it VISIBLE.
        if (labelText.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }

        // The ChannelManager lookup comes first, and a label text it does not know gets a channel
        // built from the text, so channel is non-null after this point.
        var channel = ChannelManager.findChannel(labelText)
        if (channel == null) {
            channel = ChannelLoader.createChannel(view.context, labelText)
        }

        // A bare hex value such as FF6600 becomes #FF6600, the form Color.parseColor accepts, and
        // the prefix is written back into the channel object itself.
        if (!channel.color.startsWith("#")) {
            channel.color = "#" + channel.color
        }

        // An unparseable color is logged and replaced by opaque 0xFF999999.
        val color = try {
            Color.parseColor(channel.color)
        } catch (e: Throwable) {
            Log.d("ZanIM", e.message)
            null
        } ?: 0xFF999999.toInt()

        val drawable = GradientDrawable().apply {
            cornerRadius = dpToPx(view.context, 2.0F)
            setStroke(dpToPx(view.context, 1.0F).toInt(), color)
            setColor(ContextCompat.getColor(view.context, android.R.color.white))
        }

        view.visibility = View.VISIBLE
        view.text = channel.text
        view.setTextColor(color)
        view.background = drawable
    }

    inner class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: RoundedImageView = itemView.findViewById(R.id.avatar)
        val username: TextView = itemView.findViewById(R.id.username)
        val waitTime: TextView = itemView.findViewById(R.id.wait_time)
        val content: TextView = itemView.findViewById(R.id.content)
        val receptButton: Button = itemView.findViewById(R.id.recept_btn)
        val label: TextView = itemView.findViewById(R.id.label)
    }

}
