/*
 * Builds weex card holders, choosing the self or target layout from the subclass's isSelf.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.WeexCardViewHolder

/**
 * The Factory for weex card message
 */

abstract class WeexCardMessageBinder : TimestampMessageBinder<WeexCardViewHolder>() {

  protected abstract val isSelf: Boolean

  override fun onCreateViewHolder(inflater: LayoutInflater,
      parent: ViewGroup): WeexCardViewHolder {
    val layoutRes =
        if (isSelf) R.layout.zanim_message_item_weex_card_self else R.layout.zanim_message_item_weex_card_target
    val view = inflater.inflate(layoutRes, parent, false)
    // The holder always receives false here, so isSelf affects only which layout is inflated.
    return WeexCardViewHolder(view,false)
  }

}
