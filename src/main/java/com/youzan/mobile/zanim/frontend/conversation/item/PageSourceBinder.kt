/*
 * Creates page-source holders as SourcePageViewHolder from their layout; binding and the time hint
 * come from TimestampMessageBinder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.SourcePageViewHolder

/**
 * The Factory for page source message
 */

class PageSourceBinder : TimestampMessageBinder<SourcePageViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater,
      parent: ViewGroup): SourcePageViewHolder {
    // Not attached to parent, because the RecyclerView adds holder views when it lays them out.
    val view = inflater.inflate(R.layout.zanim_message_item_page_source, parent, false)
    return SourcePageViewHolder(view)
  }

}
