/*
 * Shows a persistent notice in a conversation as one line of text whose highlighted tail can be
 * tapped, and sends the tap to an action picked by the notice's biz value. bind takes the first
 * rich text item from the message meta and builds the text as normal plus highlight. It applies
 * optional colors from the item's attachments and puts a NoticeClickListener span over the
 * highlight. A tap goes through requireLogin, which runs the action at once for users and
 * otherwise only after a conversation state query succeeds. ActionRunner then opens pages, sends
 * events, shows dialogs or posts a conversation event, depending on biz.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.support.annotation.ColorInt
import android.support.v4.app.FragmentActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.sendEvent
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.QueueApi
import com.youzan.mobile.zanim.frontend.conversation.span.LinkSpan
import com.youzan.mobile.zanim.frontend.newconversation.ConversationArgs
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventBus
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.revert.MessageRevertCustomerHintDialogFragment
import com.youzan.mobile.zanim.frontend.orderquery.OrderQueryDialogFragment
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.util.openShowcase
import com.youzan.mobile.zanim.util.orDefault
import com.youzan.mobile.zanim.util.subscribeSafely
import io.reactivex.functions.Consumer
import org.json.JSONArray

/**
 * host supplies arguments, fragment manager and result handling for the actions, and callback runs
 * only after the guide_sub action.
 */
class RichNoticeViewHolder(itemView: View,


                                    val host: DkfConversationFragment,
                                    val conversationId: String,
                                    val callback: (() -> Unit)?) : MessageViewHolder(itemView) {

    private var message: MessageEntity? = null
    private var expanded = false

    private val contentView: TextView = itemView.findViewById(R.id.view_message_content)

    override fun isSelfSide(): Boolean {
        return expanded
    }

    override fun setTimeLayoutVisible(visible: Boolean) {

    }

    /**
     * Expects meta "CONTENT_DATA" to hold a MessageHightPersistNotice. When its texts list is null
     * or empty, bind returns without touching the view.
     */
    override fun bind(message: MessageEntity) {
        this.message = message
        val meta = message.meta
        val metaData = meta["CONTENT_DATA"] as MessageHightPersistNotice
        val textMsgs = metaData.texts
        if (textMsgs == null || textMsgs.isEmpty()) {
            return
        }
        // Only the first text item is shown, and the rest are ignored.
        val data = textMsgs[0]
        var msg = data.normalText
        var span = data.hightText
        // For fans notices a raw text containing "VisitShop" forces the highlight label and
        // rewrites biz, so the tap opens the showcase. The text is then unwrapped from a JSON
        // array, and if parsing fails msg keeps its raw value.
        if (message.message.messageType == "fans_persistnotice") {
            Log.e("FansPersistNotice", msg)
            if (msg?.contains("VisitShop") == true) {
                span = "进店逛逛"
                metaData.biz = "VisitShop"
            }
            try {
                // The plain text arrives as the first element of a JSON array
                val jsonArray = JSONArray(msg)
                msg = jsonArray.get(0).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val text = SpannableString("$msg$span")
        val clickSpan = NoticeClickListener(metaData, message, data)
        // Colors that Color.parseColor rejects are dropped silently. Padding is set whenever
        // attachments exist, even if neither color is usable.
        data.attachments?.let {
            it.backgroundColor?.takeIf { it.isNotEmpty() }?.let {
                var color: Int? = null
                try {
                    color = Color.parseColor(it)

                } catch (ignored: Exception) {
                }
                color?.let {
                    contentView.background = createBackground(it)
                }
            }
            contentView.setPadding(5.dpToPx(), 3.dpToPx(), 5.dpToPx(), 3.dpToPx())
            it.plainTextColor?.takeIf { it.isNotEmpty() }?.let {
                var color: Int? = null
                try {
                    color = Color.parseColor(it)
                } catch (ignored: Exception) {
                }
                color?.let {
                    contentView.setTextColor(it)
                }
            }
        }
        if (!span.isNullOrEmpty()) {
            // The span covers exactly the highlight: with msg "Hello " and span "Go", start is 6
            // and end is 8 over "Hello Go".
            val start = msg?.length ?: 0

            val end = "$msg$span".length
            Log.e("setSpan", "start: $start, end: $end")
            text.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView would not send touches to the clickable
            // span.
            contentView.movementMethod = LinkMovementMethod.getInstance()
            contentView.text = text
        } else {
            // With no highlight the text is plain and nothing is clickable.
            contentView.text = msg ?: ""
        }

    }

    /**
     * Used as the error handler of the conversation state query, so a failed query only prints its
     * stack trace and runs no action.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    // Users run the action directly; otherwise it runs only while this conversation is being received
    @SuppressLint("CheckResult")
    private fun requireLogin(biz: String, action: () -> Unit) {
        // Users skip the check. Everyone else needs the channel from the host arguments and this
        // conversationId to query the state first.
        if (ImFactory.get().isUser()) {
            action()
        } else {
            val channel = host.arguments?.getString("channel")
            ImFactory.get().chatApi.queryConversationState(channel.orDefault("channel"), conversationId)
                    .subscribe({
                        if (it.isInConversation()) {
                            action()
                        } else {
                            // A recall notice gets its own "conversation ended" toast, and every
                            // other biz gets the generic "start the conversation first" toast.
                            when (biz) {
                                "recall_msg" -> Toast.makeText(host.context,
                                        "会话已结束，无法重新编辑",
                                        Toast.LENGTH_SHORT).show()
                                else -> Toast.makeText(host.context,
                                        "你还没有接待该客户暂不能操作，请开始会话",
                                        Toast.LENGTH_SHORT).show()
                            }

                        }
                    }, ErrorLogger)
        }
    }

    /**
     * Gives a solid rectangle with 3dp rounded corners, drawn behind the notice text.
     */
    private fun createBackground(@ColorInt color: Int): Drawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 3.dpToPx().toFloat()
        shape.setColor(color)
        return shape
    }

    /**
     * Uses the system display metrics and truncates, so at density 1.5 a value of 3 gives 4.5 and
     * then 4 px.
     */
    private fun Int.dpToPx(): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    /**
     * Captures the notice, message and text item at bind time. Being inner, it reaches the
     * holder's host, conversationId, callback and views.
     */
    internal inner class NoticeClickListener(private val notice: MessageHightPersistNotice,
                                             private val message: MessageEntity,
                                             private val item: MessageHightPersistNotice.RichTextItem)
        : LinkSpan() {
        override fun onClick(widget: View) {
            requireLogin(notice.biz, ActionRunner())
        }

        /**
         * Passed to requireLogin as the action, so dispatch happens only after that check allows
         * it.
         */
        internal inner class ActionRunner : () -> Unit {
            override fun invoke() {
                dispatchBizAction()
            }

            private fun dispatchBizAction() {
                // A biz value not listed here makes the tap do nothing.
                when (notice.biz) {
                    "VisitShop" -> {
                        openShowcase(itemView.context, ConversationArgs.kdtId)
                    }
                    "guide_sub" -> {
                        itemView.context.sendEvent(ZimEventNames.guideSub)
                        callback?.invoke()
                    }
                    "goods_recommend" -> {
                        itemView.context.sendEvent(ZimEventNames.goodsRecommend)
                        // The goods picker opens only if checkActivityAvailable yields an intent.
                        // Request code 17 lets the host match the result in its activity result
                        // handling.
                        Intent(Intent.ACTION_VIEW, Uri.parse("wsc://goods/onsale/select")).checkActivityAvailable(itemView.context)?.apply {
                            putExtra("conversationId", conversationId)
                            host.startActivityForResult(this, 17)
                        }
                    }
                    "enter_queue" -> {
                        itemView.context.sendEvent(ZimEventNames.enterQueueMessageClick)
                        // The queue request uses the message's own conversationId, not the
                        // holder's. Its response is handled by ResponseTransformer and
                        // subscribeSafely.
                        ServiceFactory.getInstance(QueueApi::class.java).getQueueInfo("wsc", message.message.conversationId)
                                .compose(ResponseTransformer<BooleanResponse>(contentView.context))
                                .subscribeSafely()
                    }
                    "after_sale_ques" -> {
                        itemView.context.sendEvent(ZimEventNames.afterSaleQues)
                        OrderQueryDialogFragment.newInstance(conversationId).show(host.fragmentManager, null)
                    }
                    "sensitive_msg" -> item.attachments?.linkUrl?.takeIf { !it.isEmpty() }?.let {
                        val intentWebView = Intent(Intent.ACTION_VIEW, Uri.parse("wsc://webview")).checkActivityAvailable(itemView.context)
                        intentWebView?.putExtra("webview_link_url", it)
                        intentWebView?.let { itemView.context.startActivity(it) }
                    }
                    "first_recall_msg" -> {
                        // Only users see the recall hint dialog, and for anyone else this biz does
                        // nothing.
                        if (ImFactory.get().isUser()) {
                            val recall = MessageRevertCustomerHintDialogFragment()
                            recall.show((host.activity as FragmentActivity).supportFragmentManager, "MessageRevertCustomerHintDialogFragment")
                        }
                    }
                    "recall_msg" -> {
                        // While the expire layout is hidden, event 2 carries the first text's
                        // attachment message for re-editing. texts is non-empty here because bind
                        // returned early otherwise.
                        if (!host.isExpireLayoutVisible()) {
                            ConversationEventBus.dispatch(ConversationEvent(eventId = 2, eventParams = notice.texts!![0].attachments?.message))

                        } else {
                            Toast.makeText(host.context,
                                    "会话已结束，无法重新编辑",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
