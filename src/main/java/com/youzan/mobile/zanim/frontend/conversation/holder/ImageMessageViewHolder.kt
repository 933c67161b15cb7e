/*
 * Renders one image chat message, avatar and picture, and for layouts with a send-state area also
 * its delivery status. Each bind call picks a thumbnail URI and a full URI, sizes the image view
 * for a tall or wide picture, and loads the images only while the hosting activity is alive. GIFs
 * go to a separate view, which is swapped in for the main image. Clicks are routed through one
 * onClick to the image viewer, resend or avatar callbacks, and all of them read the message stored
 * by the latest bind.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.ImageUtils
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanimImageLoader
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.menu.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.menu.RevertActionItem
import com.youzan.mobile.zanim.frontend.newconversation.menu.createRevertAction
import com.youzan.mobile.zanim.frontend.view.ChatImageView
import com.youzan.mobile.zanim.util.toBuilder
import java.io.InputStream

class ImageMessageViewHolder(itemView: View,
                             private val isOwn: Boolean,
                             private val mask: NinePatchDrawable,
                             private val isCompress: Boolean,
                             private val onShowImages: (MessageEntity)->Unit,
                             private val onAvatarClick: ((MessageEntity)->Unit)?,
                             private val onResendClick: ((MessageEntity)->Unit)?): MessageViewHolder(itemView), View.OnClickListener {
    private val messageImage: ChatImageView = itemView.findViewById(R.id.message_image)
    private val gifImage: AppCompatImageView = itemView.findViewById(R.id.message_image_gif)
    private val avatar: ImageView = itemView.findViewById(R.id.avatar)
    /**
     * Main-thread handler used to delay opening the image viewer after a tap.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val clickDelay = 100L
    private val sendState = itemView.findViewById<View>(R.id.send_state)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)
    private val sendProgressLayout = itemView.findViewById<ViewGroup>(R.id.send_progress_layout)
    private val progressText = itemView.findViewById<TextView>(R.id.send_progress)
    private val imageLoader = ImFactory.getInstance().picasso
    private lateinit var message: MessageEntity
    /**
     * Per-holder memo from image URL string to whether the picture is taller than wide, so a local
     * image's bounds are read at most once per URL.
     */
    private val orientationCache = mutableMapOf<String, Boolean>()
    private val SMALL_SIZE = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_image_small_size)
    private val BIG_SIZE = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_image_big_size)
    init {
        stateError?.setOnClickListener(this)
        // DST_IN keeps the destination pixels only where this mask is opaque.
        mask.paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message

        val imageUrl = message.message.content
        val avatarUrl = message.message.avatar
        val deliveryState = message.deliveryState

        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default)
                    .fit()
                    .centerCrop()
                    .into(avatar)
        }

        // Local content URIs are used as they are; remote ones get a resized variant only when
        // compression is on. For example, path /a/b.png becomes /a/b.png!200x200.jpg and any
        // fragment is dropped.
        val smallImageUri = if (imageUrl.startsWith("content")) Uri.parse(imageUrl) else Uri.parse(imageUrl).let {
            if(isCompress) {
                it.toBuilder().path(it.path + "!200x200.jpg").fragment(null).build()
            } else it
        }
        val originImageUri = Uri.parse(imageUrl)

        // images are only loaded while the hosting activity is alive
        if ((itemView.context as Activity).let { activity ->
            Build.VERSION.SDK_INT == 16 || (Build.VERSION.SDK_INT > 16 && !activity.isDestroyed)
        }) {
            if (imageUrl.endsWith(".gif")) {
                gifImage.visibility = View.VISIBLE
                messageImage.visibility = View.GONE
                // The GIF view shows the full image, with the small URI as a thumbnail while it
                // loads.
                ZanimImageLoader.withView(gifImage)
                    .load(originImageUri)
                    .thumbnail(ZanimImageLoader.withView(gifImage).load(smallImageUri))
                    .into(gifImage)
            } else {
                gifImage.visibility = View.GONE
                messageImage.visibility = View.VISIBLE
                if (imageUrl.startsWith("content://")) {
                    // For local images the message attachment must hold the Uri to read from.
                    val contentUri = message.message.attachment as Uri

                    val isVertical = orientationCache.containsKey(imageUrl).let {
                        if (it) {
                            orientationCache[imageUrl] ?: true
                        } else {
                            var stream: InputStream? = null
                            try {
                                stream = itemView.context.contentResolver.openInputStream(contentUri)
                                val bitmapOption = BitmapFactory.Options()
                                // Only the bounds are decoded, so no pixel memory is allocated for
                                // this check.
                                bitmapOption.inJustDecodeBounds = true
                                BitmapFactory.decodeStream(stream, null, bitmapOption)
                                bitmapOption.outHeight > bitmapOption.outWidth
                            } catch (e: Exception) {
                                // A stream that cannot be opened or read counts as a tall image.
                                true
                            } finally {
                                stream?.close()
                            }
                        }
                    }

                    orientationCache[imageUrl] = isVertical

                    // Tall images get a narrow, tall box (SMALL wide, BIG high), and wide images
                    // get the swap.
                    messageImage.layoutParams = messageImage.layoutParams.apply {
                        width = if (isVertical) SMALL_SIZE else BIG_SIZE
                        height = if (isVertical) BIG_SIZE else SMALL_SIZE
                    }

                    ZanimImageLoader.withView(messageImage)
                            .load(originImageUri)
                            .dontAnimate()
                            .into(messageImage)
                } else {

                    // Remote images take their box size from the URL, through
                    // ImageUtils.parseImageSize, not from the decoded image.
                    setImageSize(messageImage, originImageUri.toString())

                    if (isCompress) {
                        // With compression on, the resized URI serves as a placeholder until the
                        // full image arrives.
                        ZanimImageLoader.withView(messageImage)
                                .load(originImageUri)
                                .thumbnail(ZanimImageLoader.withView(messageImage).load(smallImageUri))
                                .dontAnimate()
                                .into(messageImage)
                    } else {
                        ZanimImageLoader.withView(messageImage).load(originImageUri).dontAnimate().into(messageImage)
                    }
                }
            }
        }

        avatar.setOnClickListener(this)
        messageImage.setOnClickListener(this)
        // Holders are recycled, so the long-click menu from an earlier sent message is cleared
        // here; only the sent state adds it back.
        messageImage.setOnLongClickListener(null)

        // Layouts without a send-state view stop here and show no delivery UI.
        if (sendState == null) return
        sendState.visibility = View.VISIBLE
        when (deliveryState) {
            // sent
            1 -> {
                sendState.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
                sendProgressLayout.visibility = View.GONE
                // A transparent tint leaves the image shown without the grey overlay used while
                // sending.
                messageImage.setColorFilter(0)
                messageImage.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // Long-press opens the action menu with a revert entry, only for messages
                        // already sent.
                        MessageActionMenu.showMenu(message, messageImage, RevertActionItem(createRevertAction(itemView.context, message)))
                        return true
                    }
                })
            }
            // failed
            2 -> {
                stateError.visibility = View.VISIBLE
                sendProgressLayout.visibility = View.GONE
                messageImage.setColorFilter(0)
            }
            // still sending
            else -> {
                stateError.visibility = View.GONE
                sendProgressLayout.visibility = View.VISIBLE
                // Pending uploads are greyed out with a translucent tint, and the progress number
                // is shown beside them, for example 45 becomes "45%".
                messageImage.setColorFilter(Color.parseColor("#cc727272"))
                progressText.text = "${message.deliveryProgress}%"
            }
        }

    }

    /**
     * Uses the narrow, tall box when the first parsed size value is at least the second, so equal
     * values also get that box.
     */
    private fun setImageSize(view: ChatImageView, imageUrl: String) {
        val sizePair = ImageUtils.parseImageSize(imageUrl.toString())
        view.layoutParams = view.layoutParams.apply {
            val isVertical = sizePair.first >= sizePair.second
            width = if (isVertical) SMALL_SIZE else BIG_SIZE
            height = if (isVertical) BIG_SIZE else SMALL_SIZE
        }
    }

    override fun onClick(view: View) {
        if (view == messageImage) {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is asked to close first, and the viewer callback runs clickDelay (100
            // ms) later on the main thread.
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    onShowImages(message)
                }
            }, clickDelay)
        } else if (view == stateError) {
            // The warning icon is only visible for failed sends, so this is the resend path.
            onResendClick?.invoke(message)
        } else if (view == avatar) {
            onAvatarClick?.invoke(message)
        }
    }

    override fun isSelfSide(): Boolean = isOwn
}
