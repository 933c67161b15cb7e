/*
 * Shows Category items as selectable rows, each with a title and a check icon, using the base
 * adapter's default limit of 3. Every view type inflates the same row layout. The inflater is
 * taken from the first parent's context and reused for later rows.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.selectable.Selectable
import com.youzan.mobile.zanim.model.category.Category

class SummaryCategoryAdapter : SelectableAdapter<Category>() {

    private var inflator: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder<Category> {
        return when (viewType) {
            else -> {
                val inflater = inflator ?: LayoutInflater.from(parent.context)
                inflator = inflater
                CategoryViewHolder(inflater.inflate(R.layout.zanim_item_summary_category, parent, false))
            }
        }
    }

    class CategoryViewHolder(itemView: View) : SelectableViewHolder<Category>(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.zanim_text)

        private val checkIcon: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            // The whole row is the click target, and the base holder forwards each click to the
            // adapter's handler.
            itemView.setOnClickListener(this)
        }

        override fun bind(itemHolder: Selectable<out Category>) {
            super.bind(itemHolder)
            titleText.text = itemHolder.value.title
        }

        override fun setSelected(isSelected: Boolean) {
            // The title's selected state is set together with the icon's visibility.
            titleText.isSelected = isSelected
            if (isSelected) {
                checkIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space, so the title does not shift when the selection
                // toggles.
                checkIcon.visibility = View.INVISIBLE
            }
        }
    }
}
