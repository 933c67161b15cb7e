/*
 * Builds FAQ message view holders for the conversation RecyclerView, choosing one of three layouts
 * from two flags that subclasses supply. onCreateViewHolder delegates to createFaqHolder, which
 * inflates the chosen layout without attaching it. It then gives the holder the enabled flag, both
 * flags and the optional click callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.FaqViewHolder
import com.youzan.mobile.zanim.model.message.MessageFAQ

/**
 *
 * @property onFaqClick The adapter function.
 * @constructor
 */
abstract class FaqItemFactory(private val enabled: Boolean,
                              private val onFaqClick: ((MessageFAQ.FaqEntity) -> Unit)? = null)
    : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): MessageViewHolder
            = createFaqHolder(inflater, group)

    /**
     * Creates FAQ view holder.
     * @param inflater The layout inflater.
     * @return The FAQ view holder.
     */
    protected fun createFaqHolder(inflater: LayoutInflater, parent: ViewGroup): FaqViewHolder {
        // isKeyword is checked only when isCustomer is true, so a seller-side item gets the same
        // layout whatever isKeyword returns.
        val layoutId = if (!isCustomer()) {
            R.layout.zanim_message_item_faq_seller_client
        } else {
            if (isKeyword()) {
                R.layout.zanim_message_item_faq_customer_client_keyword
            } else {
                R.layout.zanim_message_item_faq_customer_client
            }
        }
        val view = inflater.inflate(layoutId, parent, false)
        // The flags are read a second time here, so the holder receives the same answers that
        // chose the layout only while the overrides return fixed values.
        return FaqViewHolder(view, enabled, isCustomer(), isKeyword(), onFaqClick)
    }

    protected abstract fun isCustomer(): Boolean

    protected abstract fun isKeyword(): Boolean
}
