/*
 * Creates coupon message holders as CardGridViewHolder from the coupon layout; binding and the
 * time hint are inherited from TimestampMessageBinder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.CardGridViewHolder

/**
 * The Factory for coupon message
 */

class CouponBinder : TimestampMessageBinder<CardGridViewHolder>() {

  override fun onCreateViewHolder(
      layoutInflater: LayoutInflater, viewGroup: ViewGroup): CardGridViewHolder {
    // attachToRoot is false, so the adapter decides when the view joins the list; viewGroup is
    // used for layout params.
    val view = layoutInflater.inflate(R.layout.zanim_message_item_coupon, viewGroup, false)
    return CardGridViewHolder(view)
  }

}
