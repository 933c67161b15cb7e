/*
 * Shows a mini-program evaluation message in a conversation list. bind reads the
 * MiniProgramEvaluation from the message meta, loads its cover with the shared Picasso instance,
 * sets the title and switches the send-state views by delivery state. Tapping the warning view
 * passes the last bound message to onItemClickListener.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MiniProgramEvaluation

class MiniProgramEvaluationViewHolder(itemView: View,
                                      private val onItemClickListener: ((MessageEntity) -> Unit)?) : MessageViewHolder(itemView), View.OnClickListener {

    private var isSelected: Boolean = false
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val coverView: ImageView = itemView.findViewById(R.id.iv_topic)
    /**
     * Set on every bind, so a click on the warning view before the first bind would read an
     * uninitialized lateinit and throw.
     */
    private lateinit var message: MessageEntity
    private var imageLoader: Picasso = ImFactory.getInstance().picasso
    private val stateContainer: View = itemView.findViewById(R.id.send_state)
    private val stateProgressView = itemView.findViewById<View>(R.id.send_state_progress)
    /**
     * Only the warning view is wired to this holder, so onClick receives no other view.
     */
    private val stateErrorView: View = itemView.findViewById<View>(R.id.send_warning).apply {
        setOnClickListener(this@MiniProgramEvaluationViewHolder)
    }

    override fun onClick(v: View?) {
        if (v == stateErrorView) {
            onItemClickListener?.invoke(message)
        }
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message

        // The as cast throws if CONTENT_DATA is absent or holds another type, so only messages
        // carrying a MiniProgramEvaluation may be bound here.
        val messageMiniProgram = message.meta["CONTENT_DATA"] as MiniProgramEvaluation
        val cover = messageMiniProgram.cover
        val path = messageMiniProgram.path
        val title = messageMiniProgram.title
        val deliveryState = message.deliveryState

        imageLoader.load(Uri.parse(cover)).fit().centerCrop().into(coverView)
        titleView.text = title

        // State 1 hides the whole container. State 2 shows the warning and hides the progress
        // view. Any other value shows the progress view instead of the warning.
        when (deliveryState) {
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateErrorView.visibility = View.GONE
            }
            2 -> {
                stateContainer.visibility = View.VISIBLE
                stateErrorView.visibility = View.VISIBLE
                stateProgressView.visibility = View.GONE
            }
            else -> {
                stateContainer.visibility = View.VISIBLE
                stateErrorView.visibility = View.GONE
                stateProgressView.visibility = View.VISIBLE
            }
        }
    }

    override fun isSelfSide(): Boolean {
        return isSelected
    }
}
