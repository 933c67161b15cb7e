/*
 * Binds a text or link message row: the content becomes HTML-rendered text with clickable links, a
 * long-press action menu, an optional tips title, an avatar and a send-state indicator. `bind`
 * stores the message in `currentMessage`, which `onClick` reads later for warning and avatar taps.
 * On a risk-rejected message, a warning tap can open a dialog whose edit button dispatches
 * `ConversationEvent(2, message)` on `ConversationEventBus`. Other warning taps and all avatar
 * taps go to the optional callbacks. `isSelfSide` returns the constructor's `enabled` flag rather
 * than anything from the message.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventBus
import com.youzan.mobile.zanim.frontend.newconversation.menu.createCopyAction
import com.youzan.mobile.zanim.frontend.newconversation.menu.createRevertAction
import com.youzan.mobile.zanim.frontend.newconversation.menu.MenuItem
import com.youzan.mobile.zanim.frontend.newconversation.menu.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.menu.RevertActionItem
import com.youzan.mobile.zanim.frontend.newconversation.menu.RevertMenuItem
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.frontend.view.TextLinkify
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.view.DensityUtils.dipToPx
import com.youzan.retail.ui.dialog.listener.ButtonListener
import com.youzan.retail.ui.dialog.utils.CommonDialog
import com.youzan.retail.ui.dialog.utils.YzBaseDialog

class TextMessageViewHolder(itemView: View,
                            private val enabled: Boolean,
                            private val conversationFragment: BaseConversationFragment,
                            private val avatarClickListener: ((MessageEntity) -> Unit)? = null,
                            private val warningClickListener: ((MessageEntity) -> Unit)? = null)
    : MessageViewHolder(itemView), View.OnClickListener {

    private val messageText = itemView.findViewById<TextView>(R.id.message_text)
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val tipsText = itemView.findViewById<TextView>(R.id.tv_tips)
    private val tipsContainer = itemView.findViewById<View>(R.id.view_tips_container)
    private val divider = itemView.findViewById<View>(R.id.line)
    private val sendState = itemView.findViewById<View>(R.id.send_state)
    private val sendStateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val sendWarning = itemView.findViewById<View>(R.id.send_warning)

    private val avatarWidth = DensityUtils.dipToPx(Factory.get().context, 44f)
    private val avatarHeight = DensityUtils.dipToPx(Factory.get().context, 44f)
    private val imageLoader = Factory.get().picasso
    private lateinit var currentMessage: MessageEntity

    init {
        // The safe call tolerates layouts with no `send_warning` view.
        sendWarning?.setOnClickListener(this)
        val dm = DisplayMetrics()
        (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        // The item view's context must be an `Activity`, or the cast throws. Worked example: a
        // 1080 px wide screen at density 3 leaves 1080 − 150×3 = 630 px as the text's maximum
        // width.
        messageText.maxWidth = dm.widthPixels - dipToPx(itemView.context, 150F)
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        val messageType = message.message.type
        val messageContent = message.message.content
        val avatarUrl = message.message.avatarUrl
        val tips = message.message.tips
        // Escapes the raw content so it can sit inside the anchor's `href` and body without
        // breaking the markup. For example, `&` becomes `&amp;`, and `fromHtml` decodes it back.
        val encodedContent = TextUtils.htmlEncode(messageContent ?: "")

        val spanned =
                when(messageType) {
                    "link" ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // API 24 and later take the explicit legacy mode. Older devices use
                            // the deprecated single-argument overload.
                            Html.fromHtml("<a href=\"" + encodedContent + "\">" + encodedContent + "</a>", Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            @Suppress("DEPRECATION")
                            Html.fromHtml("<a href=\"" + encodedContent + "\">" + encodedContent + "</a>")
                        }
                    else ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Non-link content is parsed as HTML without escaping, so markup in
                            // the message is rendered rather than shown literally.
                            Html.fromHtml(messageContent ?: "", Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            @Suppress("DEPRECATION")
                            Html.fromHtml(messageContent ?: "")
                        }
                }

        // risk-rejected messages are shown with the warning state (2)
        val sendStatus = if (isRiskRejected(message.message)) 2 else message.deliveryState
        messageText.setLinkTextColor(Color.BLUE)
        messageText.text = spanned
        // Returning true consumes the long press. Copy is always offered. Revert is added only for
        // non-link messages with empty tips.
        messageText.setOnLongClickListener {
            val copyAction = createCopyAction(itemView, messageContent)
            val items = mutableListOf<MenuItem>(RevertMenuItem(copyAction))
            if (messageType != "link" && TextUtils.isEmpty(tips)) {
                val revertAction = createRevertAction(itemView.context, message)
                items.add(RevertActionItem(revertAction))
            }

            // The list is spread into the vararg parameter, so the menu shows items in insertion
            // order: copy first, then revert if present.
            MessageActionMenu.showMenu(message, messageText, *items.toTypedArray())
            true
        }
        avatar?.setOnClickListener(this)
        // Link messages use the single-argument `linkify`. All others pass 1 with the view.
        val linkify: TextLinkify =
                when (messageType) {
                    "link" ->
                        TextLinkify.linkify(messageText)
                    else ->
                        TextLinkify.linkify(1, messageText)
                }
        // Each clicked URL becomes an `ACTION_VIEW` intent. It is started only if
        // `checkActivityAvailable` returns a non-null intent. The click is reported handled even
        // when nothing opens.
        linkify.setOnLinkClickListener { _, url ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val resolvedIntent = intent.checkActivityAvailable(itemView.context)
            resolvedIntent?.let { itemView.context.startActivity(it) }
            true
        }

        // Without a divider view the tips section is left untouched. With one, the title shows
        // only when tips are non-empty and `getTitleResId()` is positive. The text shown is that
        // string resource, not the tips value itself.
        if (divider !== null) {
            if (TextUtils.isEmpty(tips)) {
                divider.visibility = View.GONE
                tipsText.visibility = View.GONE
            } else if (message.getTitleResId() > 0) {
                divider.visibility = View.VISIBLE
                tipsText.visibility = View.VISIBLE
                tipsText.setText(message.getTitleResId())
            } else {
                divider.visibility = View.GONE
                tipsText.visibility = View.GONE
            }
        }
        // Returning here also skips the send-state update, so layouts without an avatar never
        // change their indicator.
        if (avatar === null) return
        // An empty URL loads the default avatar, fitted and center-cropped.
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader
                    .load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatar)
        }

        // Layouts without a `send_state` view stop after the avatar.
        if (sendState === null) return
        sendState.visibility = View.VISIBLE
        // Uses `sendStatus`, not `deliveryState` directly. A risk-rejected message therefore
        // always shows the warning branch, even if its delivery state is 1.
        when (sendStatus) {
            1 -> {
                this.sendState.visibility = View.INVISIBLE
                sendWarning.visibility = View.GONE
            }
            2 -> {
                sendWarning.visibility = View.VISIBLE
                sendStateProgress.visibility = View.GONE
            }
            else -> {
                sendWarning.visibility = View.GONE
                sendStateProgress.visibility = View.VISIBLE
            }
        }

    }

    override fun onClick(view: View) {
        // A warning tap on a risk-rejected message opens the dialog only when the message is
        // editable and the fragment's expire layout is hidden; otherwise the tap does nothing.
        // Warning taps on other messages go to `warningClickListener`, if one was given.
        if (view === sendWarning) {
            if (isRiskRejected(currentMessage.message)) {
                if (canEditRisk(currentMessage.message) && !conversationFragment.isExpireLayoutVisible()) showRiskDialog(view.context)
            } else {
                warningClickListener?.invoke(currentMessage)
            }
        } else if (view === avatar) {
            avatarClickListener?.invoke(currentMessage)
        }

    }

    private fun showRiskDialog(ctx: Context?) {
        // Contexts that are not an `AppCompatActivity` show no dialog.
        val activity = ctx as? AppCompatActivity ?: return
        // The body uses the message's `riskContent` when non-empty and falls back to the default
        // notice string otherwise.
        CommonDialog.create(activity, activity.getString(R.string.zanim_risk_dialog_notice_title), if (TextUtils.isEmpty(currentMessage.message.riskContent)) activity.getString(R.string.zanim_risk_dialog_notice_content) else currentMessage.message.riskContent,
                activity.getString(R.string.zanim_risk_dialog_edit_content), object : ButtonListener {
            override fun onClick(yzBaseDialog: YzBaseDialog, view: View): Boolean {
                // Editing dispatches event code 2 with the current message. Whichever handler
                // consumes that event takes over from here.
                val entity = ConversationEvent(2, currentMessage.message)
                ConversationEventBus.dispatch(entity)
                return false
            }
        }, activity.getString(R.string.zanim_risk_dialog_konwn), NoopRiskDialogListener(), null, null, null).showDialog()

    }

    // rejected when tagged "risk_reject_tip" or flagged as risk rejected
    private fun isRiskRejected(msg: Message?): Boolean {
        // A null message, or null tags and flag, yields false: both sides compare against true.
        return msg?.tags?.contains("risk_reject_tip") == true || msg?.isRiskRejected == true
    }

    // editable only for risky messages whose editable flag, when present, is true
    private fun canEditRisk(msg: Message?) : Boolean {
        // A null message is not editable. Worked examples: `isRisky` true with `isRiskEditable`
        // null gives true, with false gives false, and with true gives true.
        return msg?.let {
            if (it.isRiskEditable == null) it.isRisky else it.isRisky && it.isRiskEditable == true
        } ?: false
    }

    /**
     * Unlike the message's own `isSelf`, the side is fixed per holder by the constructor's
     * `enabled` flag.
     */
    override fun isSelfSide(): Boolean {
        return enabled
    }

    /**
     * Listener for the dialog's acknowledge button: it performs no action and returns false.
     */
    class NoopRiskDialogListener : ButtonListener{
        override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
            return false
        }
    }
}
