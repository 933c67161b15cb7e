/*
 * Shows a vertical list of navigation entries inside a bubble dialog, each with a title, an
 * optional icon and at most one badge. Callers chain setItems and setOnNavigationItemClickListener
 * before the content view is built. createContentView sizes the RecyclerView from the item count
 * and attaches NavigationAdapter, which reads the dialog's items and singleItemMode directly as an
 * inner class. Tapping a row reports its position to the listener and then dismisses the dialog.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R

class BubbleNavigationDialog: CommonBubbleDialog() {
    private lateinit var mView: View
    /**
     * Kept by reference, so the adapter sees later changes to the same list; null counts as an
     * empty list.
     */
    private var items: MutableList<NavigationData>? = null
    private var adapter: NavigationAdapter? = null
    private var singleItemMode = false
    private var itemClickListener: OnNavigationItemClickListener? = null

    /**
     * Call before the content view is created, because the height check in createContentView reads
     * items only once.
     */
    fun setItems(items: MutableList<NavigationData>): BubbleNavigationDialog {
        this.items = items
        return this
    }

    fun setOnNavigationItemClickListener(listener: OnNavigationItemClickListener): BubbleNavigationDialog {
        this.itemClickListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBubbleColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_w))
    }

    override fun createContentView(context: Context): View {
        mView = LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_navigation, null)
        // 如果用户提供的 items 过少 需动态调整 dialog 的高度占比
        val recycler = mView.findViewById<RecyclerView>(R.id.recycler_view)
        // Fewer than 8 items, for example 5, switches the list to WRAP_CONTENT so the bubble
        // shrinks to fit; 8 or more, or a null list, keeps the height from the layout.
        if (items != null && items!!.size < 8) {
            val layoutParams = recycler.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            recycler.layoutParams = layoutParams
        }

        adapter = NavigationAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val dividerDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.yzwidget_shape_divider_white)!!
        dividerDecoration.setDivider(dividerDrawable)
        recycler.addItemDecoration(dividerDecoration)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        return mView
    }

    inner class NavigationAdapter(context: Context) : RecyclerView.Adapter<NavigationViewHolder>() {
        private var mContext: Context = context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
            // When singleItemMode is true, every row uses the single-item layout instead of the
            // normal one.
            if (singleItemMode) {
                return NavigationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yzwidget_bubble_navigation_single_item, parent, false))
            } else {
                return NavigationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yzwidget_bubble_navigation_item, parent, false))
            }
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: NavigationViewHolder, @SuppressLint("RecyclerView") position: Int) {

            // The !! assumes items was set, which holds whenever getItemCount returned a nonzero
            // count.
            holder.titleView.text = items!![position].name

            // The icon is set only when img is non-null; it is used as a drawable resource id.
            items!![position].img?.let {
                holder.iconView.setImageResource(items!![position].img!!)
            }

            // The position is the one captured at bind time; the listener runs before dismiss.
            holder.containerView.setOnClickListener {
                itemClickListener?.onItemClick(position)
                dismiss()
            }

            // isNew wins over canShowPoint, so with both true only the new badge shows; with both
            // false the badge is hidden.
            if (items!![position].isNew) { // 最新标签和小红点标签性质一样，二选一
                holder.noticeView.visibility = View.VISIBLE
                holder.noticeView.setImageResource(R.drawable.yzwidget_new)
            } else {
                if (items!![position].canShowPoint) {
                    holder.noticeView.visibility = View.VISIBLE
                    holder.noticeView.setImageResource(R.drawable.yzwidget_update)
                } else {
                    holder.noticeView.visibility = View.GONE
                }
            }

        }

    }

    /**
     * Each !! throws if the inflated layout lacks that id, so both item layouts must contain all
     * four views.
     */
    inner class NavigationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        val iconView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        val noticeView: ImageView = view.findViewById<ImageView>(R.id.iv_notice)!!
        val containerView: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_container)!!
    }

    @Keep
    data class NavigationData(
            var name: String,
            var img: Int? = null,
            var isNew: Boolean = false,
            var canShowPoint: Boolean = false
    )

    /**
     * position is the index into the list passed to setItems.
     */
    interface OnNavigationItemClickListener {
        fun onItemClick(position: Int)
    }

    companion object

}
