/*
 * Creates order-source holders as SourceOrderViewHolder. The inherited binding leaves the first
 * item's time hint untouched, because it has no previous item to compare with.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.SourceOrderViewHolder

/**
 * The Factory for order source message
 */

class OrderSourceBinder : TimestampMessageBinder<SourceOrderViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater,
      parent: ViewGroup): SourceOrderViewHolder {
    // parent supplies layout params only; attaching is left to the RecyclerView.
    val view = inflater.inflate(R.layout.zanim_message_item_order_source, parent, false)
    return SourceOrderViewHolder(view)
  }

}
