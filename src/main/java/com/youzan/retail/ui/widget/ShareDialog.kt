/*
 * Shows share targets as a three-column grid in a bottom-anchored dialog with a cancel button, and
 * reports taps to a ShareActionListener. onCreate builds the adapter, and onCreateView inflates
 * the layout, attaches the grid and registers a one-shot layout listener. onGlobalLayout then
 * restyles the dialog window. The adapter reads the items and listener fields, and it shows
 * nothing while items is null.
 */
package com.youzan.retail.ui.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.youzan.retail.ui.R

class ShareDialog : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private lateinit var container: View
    private lateinit var adapter: ShareAdapter

    private var items: List<ShareItem>? = null
    private var listener: ShareActionListener? = null

    /**
     * Runs after a layout pass of the inflated view and then unregisters itself, so the window is
     * restyled once rather than on every layout. It pins the dialog to the bottom edge at full
     * width, with a transparent background and the action-sheet animation style. The dialog and
     * its window must exist by then, because each !! throws otherwise.
     */
    override fun onGlobalLayout() {
        val dialogWindow = dialog!!.window
        val lp = dialogWindow!!.attributes
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        lp.gravity = Gravity.BOTTOM
        dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Assigning the attributes back is what makes the gravity and width changes on lp take
        // effect.
        dialog!!.window!!.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is lateinit, so it is created here, before onCreateView attaches it.
        adapter = ShareAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = inflater.inflate(R.layout.yzwidget_share_dialog, container, false)
        this.container.viewTreeObserver.addOnGlobalLayoutListener(this)
        val recyclerView = this.container.findViewById<RecyclerView>(R.id.recycler_view)
        // Three columns, so seven items fill rows of 3, 3 and 1.
        val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // This only notifies the listener and does not dismiss the dialog; with no listener set,
        // the tap does nothing.
        this.container.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { listener?.onCancel(this) }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return this.container
    }

    data class ShareItem(val title: String?, val img: Int)

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.iv_img)!!
        val itemContainer: ZanAlphaLinearLayout = itemView.findViewById<ZanAlphaLinearLayout>(R.id.ll_container)!!
    }

    private val cachedViews: HashMap<Int, View>? = null

    fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private inner class ShareAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_share_item, parent, false)
            return ItemViewHolder(view)
        }

        /**
         * A null list counts as zero, so binds, and with them the items!! reads below, run only
         * while items is set.
         */
        override fun getItemCount() = items?.size ?: 0

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.imageView.setImageResource(items!![position].img)
            holder.titleView.text = items!![position].title
            holder.itemContainer.setOnClickListener {
                // Reports the position captured at bind time, which is an index into items.
                listener?.onItemClick(this@ShareDialog, position)
            }
        }
    }

    interface ShareActionListener {
        fun onItemClick(dialog: ShareDialog, position: Int)
        /**
         * Called when the cancel button is clicked.
         */
        fun onCancel(dialog: ShareDialog)
    }

    companion object {
    }
}
