/*
 * Inflates the unknown-message layout into an AvatarMessageViewHolder; binding and the time hint
 * come from TimestampMessageBinder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.AvatarMessageViewHolder

/**
 * The Factory for unknown message
 */
class UnknownMessageBinder : TimestampMessageBinder<AvatarMessageViewHolder>() {

  override fun onCreateViewHolder(layoutInflater: LayoutInflater,
      viewGroup: ViewGroup): AvatarMessageViewHolder {

    // attachToRoot is false because the RecyclerView attaches the holder view itself.
    val view = layoutInflater.inflate(R.layout.zanim_message_item_unknown, viewGroup, false)
    return AvatarMessageViewHolder(view)
  }

}
