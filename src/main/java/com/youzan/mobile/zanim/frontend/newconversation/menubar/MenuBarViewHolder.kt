/*
 * Holds one menu bar row and finds its button once, so binding can set the text without searching
 * again.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.youzan.mobile.zanim.R

class MenuBarViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val button = itemView.findViewById<Button>(R.id.button)
}
