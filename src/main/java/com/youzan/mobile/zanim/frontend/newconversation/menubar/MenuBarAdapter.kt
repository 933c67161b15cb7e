/*
 * Shows menu bar items as a row of buttons in a RecyclerView. setItems replaces the backing list
 * and refreshes every row. onCreateViewHolder inflates one button layout per item.
 * onBindViewHolder sets the button text to the item's alias and passes throttled taps to the
 * optional onItemClick callback, which does nothing when null.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.util.observeClicks
import com.youzan.mobile.zanim.util.subscribeSafely

import java.util.concurrent.TimeUnit

class MenuBarAdapter(
        val onItemClick: ((MenuBarItem) -> Unit)? = null
) : RecyclerView.Adapter<MenuBarViewHolder>() {

    private val items = arrayListOf<MenuBarItem>()

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list show
     * only after setItems is called again.
     */
    fun setItems(items: List<MenuBarItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuBarViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.zanim_menu_bar_item, parent, false)
        return MenuBarViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuBarViewHolder, position: Int) {
        val item = items[position]
        holder.button.setText(item.alias)

        // Ignore repeated taps within 300 ms
        val clicks = observeClicks(holder.button)
                .throttleFirst(300, TimeUnit.MILLISECONDS)

        clicks.subscribeSafely { onItemClick?.invoke(item) }
    }
}
