/*
 * Shows a list of MenuData entries, each a title and an optional image resource, through a
 * RecyclerView adapter. Pointer offset and direction are forwarded to the BubbleLayout child with
 * id bubble_layout. setList stores the list and asks the adapter to refresh. A tap on an item's
 * container is reported to mOnItemClickListener with the item's position.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.Keep
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R

class PopMenuPhoneView protected constructor() : RelativeLayout(null) {

    lateinit var mContext: Context
    lateinit var mLayoutInflater: LayoutInflater

    private var menuData: List<MenuData>? = null

    private var adapter: MenuAdapter? = null

    private var orientation: Int = 0

    var mOnItemClickListener: OnItemClickListener? = null

    fun setOffsetX(offsetX: Float) {
        findViewById<BubbleLayout>(R.id.bubble_layout).setOffsetX(offsetX)
    }

    fun setDirection(direction: Int) {
        findViewById<BubbleLayout>(R.id.bubble_layout).setDirection(direction)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = itemClickListener
    }

    fun setList(list: List<MenuData>) {
        this.menuData = list
        adapter?.notifyDataSetChanged()
    }

    inner class MenuAdapter(private val mContext: Context) : RecyclerView.Adapter<MenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val viewHolder: MenuViewHolder
            // orientation starts at 0, the value of LinearLayout.HORIZONTAL, so the horizontal
            // item layout is chosen unless it changes.
            if (orientation == LinearLayout.HORIZONTAL) {
                val v = LayoutInflater.from(mContext).inflate(R.layout.yzwidget_item_popover_horizontal, parent, false)
                viewHolder = MenuViewHolder(v)
            } else {
                val v = LayoutInflater.from(mContext).inflate(R.layout.yzwidget_item_popover_vertical, parent, false)
                viewHolder = MenuViewHolder(v)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            holder.titleView.text = menuData!![position].mTitle
            // An mImg of 0 means no image, and the image view is left untouched.
            if (menuData!![position].mImg != 0) {
                holder.imageView.setImageResource(menuData!![position].mImg)
            }

            holder.containerView.setOnClickListener { mOnItemClickListener?.onItemClick(position) }
        }

        override fun getItemCount(): Int {
            // A list that was never set counts as empty, so nothing is bound.
            return if (menuData == null) 0 else menuData!!.size
        }
    }

    inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a missing view id in the item layout fail at once, when the holder is
         * built.
         */
        val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        val imageView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        val containerView: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_container)!!
    }

    @Keep
    data class MenuData(var mTitle: String, var mImg: Int)

    interface OnItemClickListener {

        fun onItemClick(position: Int)
    }

    companion object
}
