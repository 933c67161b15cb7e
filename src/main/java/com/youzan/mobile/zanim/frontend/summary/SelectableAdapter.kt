/*
 * Keeps a list of selectable items for a RecyclerView and tracks which positions are selected,
 * allowing at most maxSelected at once. Subclasses create the holders. bindItem gives each holder
 * its item and the shared click handler, and a click on a holder toggles its selection through
 * that handler. An optional interceptor can veto each toggle before anything changes. updateItems,
 * deselect and the click handler keep selectedPositions and each item's isSelected flag in step.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.selectable.Selectable

import java.util.Collections

abstract class SelectableAdapter<T>(
        private val maxSelected: Int = 3
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<Selectable<out T>>()

    /**
     * Adapter positions that are currently selected; they match the indices of items whose
     * isSelected flag is true.
     */
    private val selectedPositions = arrayListOf<Int>()

    private var interceptor: SelectionInterceptor<T>? = null

    private val clickHandler = object : ItemClickListener<T> {
        override fun onItemClick(holder: SelectableViewHolder<T>) {
            val selected = selectedPositions.contains(holder.adapterPosition)
            if (selected) {
                // With no interceptor the change goes ahead; an interceptor that returns false
                // leaves the item selected.
                val intercept = interceptor?.intercept(holder, false) ?: true
                if (intercept) {
                    // On a list of Int, Kotlin's remove drops the matching value, not the element
                    // at that index.
                    selectedPositions.remove(holder.adapterPosition)
                    items[holder.adapterPosition].isSelected = false
                }
            } else {
                // With the default of 3, a fourth pick shows a hint toast and changes nothing; the
                // cap never blocks a deselect.
                if (selectedPositions.size >= maxSelected) {
                    Toast.makeText(holder.itemView.context,
                            R.string.zanim_session_summary_tag_hint, Toast.LENGTH_LONG)
                            .show()
                    return
                }
                val intercept = interceptor?.intercept(holder, true) ?: true
                if (intercept) {
                    selectedPositions.add(holder.adapterPosition)
                    items[holder.adapterPosition].isSelected = true
                }
            }
            // The row is redrawn even after a veto, so the holder rebinds from the unchanged flag.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Assumes every holder from onCreateViewHolder is a SelectableViewHolder<T>; any other
        // holder type fails this cast.
        @Suppress("UNCHECKED_CAST")
        holder as SelectableViewHolder<T>
        bindItem(holder, position)
    }

    /**
     * selectedHolders are indices into data and each must be in range, or items[it] throws. Items
     * not listed keep whatever isSelected value they already carry.
     */
    fun updateItems(
            data: List<Selectable<out T>>,
            selectedHolders: List<Int>
    ) {
        items.clear()
        items.addAll(data)
        selectedPositions.clear()
        selectedPositions.addAll(selectedHolders)
        selectedPositions.forEach { items[it].isSelected = true }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItems(): List<Selectable<out T>> {
        // A read-only view backed by the live list, so later updateItems calls show through it.
        return Collections.unmodifiableList(items)
    }

    open fun bindItem(holder: SelectableViewHolder<T>, position: Int) {
        holder.bind(items[position])
        // Setting the listener on every bind keeps recycled holders wired to this adapter's
        // handler.
        holder.clickListener = clickHandler
    }

    fun deselect(position: Int) {
        // Acts only if the position was selected; an unselected position changes nothing and does
        // not redraw.
        if (selectedPositions.remove(position)) {
            items[position].isSelected = false
            notifyItemChanged(position)
        }
    }

    fun setInterceptor(interceptor: SelectionInterceptor<T>?) {
        this.interceptor = interceptor
    }

    fun getInterceptor(): SelectionInterceptor<T>? {
        return this.interceptor
    }

    fun getMaxSelected(): Int = maxSelected

    abstract class SelectableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var clickListener: ItemClickListener<T>? = null

        private lateinit var _itemHolder: Selectable<out T>

        /**
         * Throws until bind has run at least once, because _itemHolder is lateinit.
         */
        val itemValue: T
            get() = _itemHolder.value

        /**
         * setSelected runs before _itemHolder is assigned, so an override must not read itemValue
         * on a first bind.
         */
        open fun bind(itemHolder: Selectable<out T>) {
            this.setSelected(itemHolder.isSelected)
            _itemHolder = itemHolder
        }

        abstract fun setSelected(isSelected: Boolean)

        override fun onClick(v: View) {
            clickListener?.onItemClick(this)
        }
    }

    interface ItemClickListener<T> {
        fun onItemClick(holder: SelectableViewHolder<T>)
    }

    interface SelectionInterceptor<T> {
        /**
         * Return true to let the toggle proceed; willBeSelected is true when the click would
         * select the item.
         */
        fun intercept(holder: SelectableViewHolder<T>, willBeSelected: Boolean): Boolean
    }
}
