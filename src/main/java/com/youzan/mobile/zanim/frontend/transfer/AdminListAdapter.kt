/*
 * RecyclerView adapter that shows Admin entries as rows with an avatar, nickname, mobile number,
 * radio button and a coloured status dot. A click on the row or the radio passes that Admin to
 * itemChecked, and the adapter itself never changes isSelected. The caller is expected to update
 * the models and call setItems, which swaps the list and rebinds every row. Picasso and the avatar
 * size come from Factory once, at construction. Each ViewHolder owns its own mutable copy of the
 * dot drawable, which onBindViewHolder re-tints on every bind.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import com.youzan.mobile.zanim.util.safeLoadImage
import com.youzan.mobile.zanim.util.ThemeUtils

class AdminListAdapter(private var items: List<Admin>,
                       var itemChecked: (Admin) -> Unit) : RecyclerView.Adapter<AdminListAdapter.ViewHolder>() {
    private val picasso: Picasso
    private val imageWidth: Int
    private val imageHeight: Int

    init {
        this.picasso = Factory.get().picasso
        // 70dp is converted to pixels once here and passed to every avatar load as the target
        // size.
        this.imageWidth = DensityUtils.dpToPx(Factory.get().context, 70f)
        this.imageHeight = DensityUtils.dpToPx(Factory.get().context, 70f)
    }

    /**
     * Only the list reference is replaced, with no diffing, so changed isSelected values show only
     * after this full refresh.
     */
    fun setItems(newList: List<Admin>) {
        this.items = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View
        v = LayoutInflater.from(parent.context).inflate(R.layout.zanim_item_customer_transfer, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val buddy = items[position]
        val context = holder.itemView.context

        picasso.safeLoadImage(imageWidth, imageHeight, items[position].avatar, holder.avatarView)
        holder.nameView.text = buddy.nickName
        // The button drawable is rebuilt on every bind. The checked image is resolved from a theme
        // attribute through an Activity, so the row's context must be an Activity or the cast
        // throws.
        holder.checkBox.setButtonDrawable(
            ThemeUtils.createStateDrawable(
                context,
                ContextCompat.getDrawable(
                    context,
                    ThemeUtils.resolveThemeAttrResId(context as Activity, R.attr.zanim_transfer_radio_checked)
                ),
                ContextCompat.getDrawable(context, R.drawable.zanim_radio_unchecked)
            )
        )
        // The radio reflects only the model. Tapping it calls back without storing the choice, so
        // it stays in step only after the caller refreshes the list.
        holder.checkBox.isChecked = buddy.isSelected
        holder.phoneView.text = buddy.mobile
        // Both listeners capture this bind's buddy. A recycled row gets new listeners on rebind,
        // so it always reports the item it currently shows.
        holder.rootView.setOnClickListener {
            itemChecked(buddy)
        }

        holder.checkBox.setOnClickListener {
            itemChecked(buddy)
        }

        // The same holder drawable is re-tinted on each bind, so a recycled row never keeps the
        // previous item's colour.
        when (buddy.onlineStatus) {
            OnlineStatus.ONLINE -> {
                DrawableCompat.setTint(holder.statusDrawable, ContextCompat.getColor(context, R.color.zanim_dot_green))
            }
            OnlineStatus.BUSY -> {
                DrawableCompat.setTint(holder.statusDrawable, ContextCompat.getColor(context, R.color.zanim_dot_yellow))
            }
            OnlineStatus.HOLD -> {
                DrawableCompat.setTint(holder.statusDrawable, ContextCompat.getColor(context, R.color.zanim_dot_grey))
            }
            else -> {}
        }

        holder.statusIcon.setImageDrawable(holder.statusDrawable)
    }

    /**
     * Looks up the child views once per inflated row, so binding never searches the layout again.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var avatarView: RoundedImageView

        var nameView: TextView

        var phoneView: TextView

        var checkBox: RadioButton

        var rootView: View

        var statusIcon: ImageView

        val statusDrawable: Drawable


        init {
            avatarView = v.findViewById<View>(R.id.avatar) as RoundedImageView
            nameView = v.findViewById<View>(R.id.name) as TextView
            phoneView = v.findViewById<View>(R.id.phone) as TextView
            checkBox = v.findViewById<View>(R.id.checkbtn) as RadioButton
            statusIcon = v.findViewById<ImageView>(R.id.status_icon)

            rootView = v

            // mutate gives this holder a drawable state of its own, so setTint on one row does not
            // recolour dots in other rows that share the resource. The !! throws if the drawable
            // cannot be loaded.
            statusDrawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(
                    v.context,
                    R.drawable.zanim_dot_black
                )!!
            ).mutate()
        }
    }

}
