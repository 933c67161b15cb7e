/*
 * Binds and handles a voice message row in a chat list. bind shows the clip duration, then loads
 * the avatar and shows the delivery state. The duration comes from the message meta map, or it is
 * loaded from the content URL and stored back in meta so a rebind skips the load. onClick sends
 * taps to the resend callback, to the avatar callback, or to playback of the content URL with a
 * play indicator. bind must run before any click is handled, because the clicked message is held
 * in a lateinit field.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata as ConversationStore
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.menu.createRevertAction
import com.youzan.mobile.zanim.frontend.newconversation.menu.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.menu.RevertActionItem

class VoiceMessageViewHolder(itemView: View,
    private val isSelf: Boolean,
    private val onAvatarClick: ((message: MessageEntity) -> Unit)?,
    private val onResendClick: ((message: MessageEntity) -> Unit)?)
    : MessageViewHolder(itemView), View.OnClickListener {

    /**
     * Set on every bind and read by onClick, so a click before the first bind would throw.
     */
    private lateinit var message: MessageEntity

    private val voicePlayer = ImFactory.get().conversationManager

    private val picasso = ImFactory.get().picasso

    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)

    private val messageContent = itemView.findViewById<View>(R.id.view_message_content)
    private val voiceDurationView = itemView.findViewById<View>(R.id.view_voice_duration) // 显示语音内容的view
    private val maxVoiceDurationWidth = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_voice_duration_max)
    private val durationText = itemView.findViewById<TextView>(R.id.tv_duration)
    // 时长根据资源url加载
    private val mediaDurationLoader: ConversationStore = ImFactory.get().conversationStore
    // 播放指示器
    private val indicatorView = itemView.findViewById<ImageView>(R.id.iv_indicator)
    // 播放动画
    private val voiceAnimation = ContextCompat.getDrawable(itemView.context, R.drawable.zanim_ic_voice_animate) as AnimationDrawable
    private val indicatorDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.zanim_ic_voice_indicator_lv2)

    // 发送状态
    private val stateView = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)

    init {
        // Registered once here because the same holder is rebound for other messages; the safe
        // call allows layouts that have no send-warning view.
        stateError?.setOnClickListener(this)
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)

        this.message = message

        // 时长
        val url = message.message.content
        val avatarUrl = message.message.avatarUrl
        val deliveryState = message.deliveryState
        val MEDIA_DURATION = "MEDIA_DURATION"
        // A cached duration must be stored as a Long; any other type counts as missing and starts
        // a load.
        val existingDuration = message.meta[MEDIA_DURATION] as? Long
        if (existingDuration != null) {
            durationText.text = String.format("%d\"", existingDuration)
            voiceDurationView.layoutParams.width = voiceWidthFor(existingDuration)
            voiceDurationView.requestLayout()
        } else {
            // Cleared first so a recycled row does not keep the previous message's duration while
            // the load runs.
            durationText.text = ""
            mediaDurationLoader.load(durationText, url) { duration ->
                message.meta[MEDIA_DURATION] = duration
                voiceDurationView.layoutParams.width = voiceWidthFor(duration)
                voiceDurationView.requestLayout()
            }
        }

        // 加载头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso.load(Uri.parse(avatarUrl)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatar)
        }
        messageContent.setOnClickListener(this)
        avatar.setOnClickListener(this)
        // Layouts without a send-state view skip all delivery-state handling below, including the
        // long-press menu.
        if (stateView == null) {
            // no state view
            return
        }
        stateView.visibility = View.VISIBLE
        // Cleared on each bind so a recycled row keeps the long-press menu only when the current
        // message is in state 1.
        messageContent.setOnLongClickListener(null)
        when (deliveryState) {
            1 -> {
                // 发送成功，隐藏状态view
                stateView.visibility = View.INVISIBLE
                stateError.visibility = View.GONE

                // A long press offers a single revert action built for this message, and returning
                // true consumes the event.
                messageContent.setOnLongClickListener {
                    val revertAction = createRevertAction(itemView.context, message)
                    MessageActionMenu.showMenu(message, messageContent,
                            RevertActionItem(revertAction))
                    true
                }
            }
            2 -> {
                // 显示发送失败view
                stateError.visibility = View.VISIBLE
                stateProgress.visibility = View.GONE
            }
            else -> {
                // 未发送，显示发送中
                stateError.visibility = View.GONE
                stateProgress.visibility = View.VISIBLE
            }
        }
    }

    override fun isSelfSide() = isSelf

    /**
     * Width grows linearly with duration on a 60-unit scale of maxVoiceDurationWidth and is
     * rounded up. For example, with a max of 200 px, a duration of 15 gives ceil(200 * 0.25) = 50
     * px, and 60 gives the full 200 px.
     */
    private fun voiceWidthFor(duration: Long) =
            Math.ceil((maxVoiceDurationWidth * (duration * 1.0 / 60))).toInt()

    override fun onClick(v: View?) {
        if (v === stateError) {
            // 点击发送失败重试
            onResendClick?.invoke(message)
        } else if (v == avatar) {
            // 点击头像
            onAvatarClick?.invoke(message)
        } else {
            val url = message.message.content
            voicePlayer.play(url, object : AudioPlayer.PlaybackListener {
                override fun onProgress(what: Int) {
                    // Only the value 3 switches to the running animation; every other value shows
                    // the static indicator.
                    if (what != 3) {
                        indicatorView.setImageDrawable(indicatorDrawable)
                    } else {
                        // 动画播放
                        indicatorView.setImageDrawable(voiceAnimation)
                        voiceAnimation.start()
                    }
                }
            })
        }
    }
}
