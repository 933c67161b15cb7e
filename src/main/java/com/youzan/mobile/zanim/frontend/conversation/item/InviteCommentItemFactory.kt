/*
 * Builds the invite-comment message view holder and hands it two caller-supplied functions that
 * return RxJava Observables. The first takes a list of EvaluationResult and yields an
 * EvaluationSaveResponse. The second takes a list of Long values and yields an
 * EvaluationRecordListResponse. This factory only stores and forwards both functions and never
 * calls them itself.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.InviteCommentViewHolder
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse

/**
 * Invite comment item factory.
 * @constructor
 */
class InviteCommentItemFactory(
        private val submitResult: (List<EvaluationResult>) -> io.reactivex.Observable<EvaluationSaveResponse>,
        private val getRecordList: (List<Long>) -> io.reactivex.Observable<EvaluationRecordListResponse>
) : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): MessageViewHolder
            = createInviteCommentHolder(inflater, group)

    /**
     * Creates invite comment view holder.
     * @param inflater The layout inflater.
     * @return The invite comment view holder.
     */
    protected fun createInviteCommentHolder(inflater: LayoutInflater, parent: ViewGroup): InviteCommentViewHolder {
        // One layout serves every item, with no self/target split. It is inflated with
        // attachToRoot false, so the RecyclerView attaches the view itself.
        return InviteCommentViewHolder(
                inflater.inflate(
                        R.layout.zanim_message_item_invite_comment,
                        parent,
                        false
                ),
                submitResult,
                getRecordList
        )
    }

}
