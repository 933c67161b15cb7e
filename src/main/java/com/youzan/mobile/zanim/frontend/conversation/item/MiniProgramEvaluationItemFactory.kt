package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MiniProgramEvaluationViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Mini program evaluation item factory.
 * @property onEvaluateClick The adapter function.
 * @constructor
 */
abstract class MiniProgramEvaluationItemFactory(
        private val onEvaluateClick: ((MessageEntity) -> Unit)?
) : TimestampMessageBinder<MessageViewHolder>() {

    /**
     * onEvaluateClick has no default in this class; the concrete subclasses default it to null.
     */
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createMiniProgramEvaluationHolder(layoutInflater, viewGroup)

    /**
     * Creates mini program evaluation view holder.
     * @param layoutInflater The layout inflater.
     * @param viewGroup The view group.
     * @return The mini program evaluation view holder.
     */
    protected fun createMiniProgramEvaluationHolder(
            layoutInflater: LayoutInflater, viewGroup: ViewGroup
    ): MiniProgramEvaluationViewHolder {
        // isSelf only selects the layout; onEvaluateClick goes to the holder for both sides.
        val layout = if (isSelf()) {
            R.layout.zanim_message_item_miniprogram_evaluation_self
        } else {
            R.layout.zanim_message_item_miniprogram_evaluation_target
        }
        return MiniProgramEvaluationViewHolder(
                itemView = layoutInflater.inflate(layout, viewGroup, false),
                onItemClickListener = onEvaluateClick

        )
    }

    protected abstract fun isSelf(): Boolean
}
