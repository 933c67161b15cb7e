/*
 * Creates check-order holders from their own layout; binding and the time hint are inherited from
 * TimestampMessageBinder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.CheckOrderViewHolder

/**
 * The Factory for check order message
 */

class CheckOrderBinder : TimestampMessageBinder<CheckOrderViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater,
      parent: ViewGroup): CheckOrderViewHolder {
    // Not attached here because the RecyclerView adds holder views itself; parent only supplies
    // layout params.
    val view = inflater.inflate(R.layout.zanim_message_item_check_order, parent, false)
    return CheckOrderViewHolder(view)
  }

}
