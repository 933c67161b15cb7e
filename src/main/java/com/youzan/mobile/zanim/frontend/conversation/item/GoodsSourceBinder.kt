/*
 * Creates goods-source holders as SourceCardViewHolder. The inherited binding shows the time hint
 * when the createdAt gap to the previous item exceeds 180000.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.SourceCardViewHolder

/**
 * The Factory for goods source message
 */

class GoodsSourceBinder : TimestampMessageBinder<SourceCardViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater,
      parent: ViewGroup): SourceCardViewHolder {
    // Inflated detached, since the RecyclerView attaches holder views itself.
    val view = inflater.inflate(R.layout.zanim_message_item_goods_source, parent, false)
    return SourceCardViewHolder(view)
  }

}
