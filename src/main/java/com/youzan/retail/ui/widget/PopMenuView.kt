/*
 * A RelativeLayout that inflates a layout holding recycler_view and shows a list of menu entries,
 * each a title with an optional icon, stacked vertically or laid out horizontally. showMenu stores
 * the list and orientation, swaps the divider decoration and attaches a fresh MenuAdapter, while
 * setList only replaces the data on the current adapter. The adapter reads the outer menuList and
 * orientation fields directly, and taps are passed to mOnItemClickListener as the item's position.
 * showMenu has to run before setList has any visible effect, because the adapter is null until
 * then.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_pop_menu.view.*

class PopMenuView : RelativeLayout {

    // Receives the adapter position of the tapped entry, which indexes into the list last given to
    // showMenu or setList.
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    // Stays null until showMenu runs, so a setList call made before then only stores the list.
    private var adapter : MenuAdapter? = null
    private var menuList : List<MenuData>? = null
    private lateinit var mContext : Context
    private lateinit var inflater: LayoutInflater
    // MenuAdapter.onCreateViewHolder reads this to choose the item layout.
    private var orientation = LinearLayoutManager.VERTICAL
    // Kept so the next showMenu can remove the divider it added, which stops repeated vertical
    // calls from stacking dividers.
    private var dividerDecoration : DividerItemDecoration? = null
    var mOnItemClickListener : OnItemClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrSet: AttributeSet?) : this(context, attrSet,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        inflater = LayoutInflater.from(context)
        // Inflates with this view as parent, which lets the synthetic recycler_view reference
        // resolve.
        View.inflate(context, R.layout.yzwidget_pop_menu, this)
    }

    fun setItemClickListener(listener: OnItemClickListener?){
        mOnItemClickListener = listener
    }

    // Expects LinearLayoutManager.VERTICAL or HORIZONTAL, and only VERTICAL gets dividers; each
    // call makes a new adapter, so holders are recreated with the item layout that matches the
    // orientation.
    fun showMenu(list: List<MenuData>?, orientation: Int){
        val layoutManager = LinearLayoutManager(context)
        menuList = list
        layoutManager.orientation = orientation
        // The old divider is removed first, so switching from vertical to horizontal leaves no
        // divider behind.
        dividerDecoration?.let { recycler_view.removeItemDecoration(it) }
        dividerDecoration = null
        if(orientation == LinearLayoutManager.VERTICAL){
            val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            // The !! throws if the divider drawable can't be loaded.
            val drawable = ContextCompat.getDrawable(context, R.drawable.yzwidget_shape_divider_white)!!
            decoration.setDivider(drawable)
            recycler_view.addItemDecoration(decoration)
            dividerDecoration = decoration
        }
        adapter = MenuAdapter(context)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        this.orientation = orientation
        adapter?.notifyDataSetChanged()
    }

    // Keeps the current orientation and dividers; the new list shows on refresh because the
    // adapter reads menuList itself.
    fun setList(list: List<MenuData>?){
        menuList = list
        adapter?.notifyDataSetChanged()
    }

    inner class MenuAdapter(private val context: Context) : RecyclerView.Adapter<MenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val menuViewHolder: MenuViewHolder
            // Any value other than HORIZONTAL falls through to the vertical item layout.
            if(orientation == LinearLayoutManager.HORIZONTAL){
                val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_item_popover_horizontal, parent, false)
                menuViewHolder = MenuViewHolder(view)
            }else{
                val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_item_popover_vertical, parent, false)
                menuViewHolder = MenuViewHolder(view)
            }
            return menuViewHolder
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            // The !! holds because getItemCount returns 0 for a null list, so binding only happens
            // when a list is present.
            holder.titleView.text = menuList!![position].mTitle
            // With an icon the content is aligned start/top; without one, e.g. MenuData("Scan"),
            // the icon is gone and the title is centred.
            if(menuList!![position].mImg != null) {
                holder.iconView.visibility = View.VISIBLE
                holder.container.gravity = Gravity.START or Gravity.TOP
                holder.iconView.setImageResource(menuList!![position].mImg!!)
            }else{
                holder.iconView.visibility = View.GONE
                holder.container.gravity = Gravity.CENTER
            }
            holder.container.setOnClickListener {
                // Uses the position captured at bind time; each bind sets a new listener on the
                // recycled holder.
                mOnItemClickListener?.onItemClick(position)
            }
        }

        override fun getItemCount() = menuList?.size ?: 0
    }

    inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view){
        /**
         * The !! makes holder creation throw if the item layout lacks any of these three ids.
         */
        val titleView = view.findViewById<TextView>(R.id.tv_title)!!
        val iconView = view.findViewById<ImageView>(R.id.iv_img)!!
        val container = view.findViewById<LinearLayout>(R.id.ll_container)!!
    }

    // mImg is a drawable resource id passed to setImageResource, and a null value hides the icon.
    @Keep
    data class MenuData ( var mTitle: String, var mImg: Int? = null)

    companion object
}
