/*
 * Binds one video chat message to a row: the avatar, a thumbnail box sized by orientation, an
 * upload progress ring or a play icon, a size/duration label and delivery-state icons. bind stores
 * the message that onClick later reads, so a row must be bound before it is clicked. Tapping the
 * thumbnail hides the soft keyboard, then starts VideoActivity after a short delay with the
 * video's URL and metadata as extras. The init block changes the mask's paint so that the mask can
 * clip the image.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.NinePatchDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ImageLoader
import com.youzan.mobile.zanim.ImageUtils
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.activity.VideoActivity
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.menu.createRevertAction
import com.youzan.mobile.zanim.frontend.newconversation.menu.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.menu.RevertActionItem
import com.youzan.mobile.zanim.frontend.view.ChatImageView
import com.youzan.mobile.zanim.frontend.view.RoundProgressBar
import com.youzan.mobile.zanim.image.FileUtils
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.mobile.zanim.model.message.MessageMedia as MessageVideo
import com.youzan.mobile.zanim.sendEvent
import java.io.File
import java.text.DecimalFormat

/**
 * outgoing is only reported through isSelfSide. The mask's own paint is changed in init, so every
 * holder given the same drawable shares that change. Either listener may be null, and then its
 * click does nothing.
 */
class VideoMessageViewHolder(itemView: View,
                             private val outgoing : Boolean,
                             private val mask : NinePatchDrawable,
                             private val avatarClickListener : ((MessageEntity) -> Unit)?,
                             private val stateErrorClickListener : ((MessageEntity) -> Unit)?)
    : MessageViewHolder(itemView), View.OnClickListener {
    override fun isSelfSide(): Boolean {
        return outgoing
    }
    /**
     * This is assigned in bind and read in onClick, including from the delayed runnable. Reading
     * it before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var message: MessageEntity
    private val imageView = itemView.findViewById<ChatImageView>(R.id.message_image)
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val imageLoader = Factory.get().picasso
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This is the wait in milliseconds between hiding the soft keyboard and starting the player
     * activity.
     */
    private val DELAY = 100L
    /**
     * The state views are nullable because a layout may lack them, and every use goes through ?.
     * or a null-checked let.
     */
    private val stateIcon: View? = itemView.findViewById(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError: View? = itemView.findViewById(R.id.send_warning)
    private val circleProgressBar = itemView.findViewById<RoundProgressBar>(R.id.RPBar)
    private val videoPlayImageView = itemView.findViewById<View>(R.id.iv_video_play)
    private val videoInfoTextView = itemView.findViewById<TextView>(R.id.tv_msg)
    /**
     * The thumbnail box takes one of these pixel sizes for its width and the other for its height,
     * depending on the media's shape.
     */
    private val minSize: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_image_small_size)
    private val maxSize: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_image_big_size)
    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message

        val avatarUrl = message.message.avatarUrl
        val state = message.deliveryState

        // This is an unchecked cast, so a CONTENT_DATA value that is not a MessageMedia throws
        // here. An empty meta map or a missing key gives null, which skips the whole media block
        // below.
        val media = if (message.meta.isNotEmpty() && message.meta["CONTENT_DATA"] != null) {
            message.meta["CONTENT_DATA"] as MessageVideo
        } else {
            null
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default).into(avatarView)
        }

        // Progress 40 shows the ring and hides the play icon. Progress 0 or 100 matches both ifs,
        // so the second one wins and shows the play icon. A negative value matches neither, so
        // both views keep whatever visibility the previous binding of this recycled row left.
        circleProgressBar.progress = message.deliveryProgress
        circleProgressBar.max = 100
        if(message.deliveryProgress > 0){
            circleProgressBar.visibility = View.VISIBLE
            videoPlayImageView.visibility = View.GONE
        }
        if(message.deliveryProgress == 100 || message.deliveryProgress == 0){
            circleProgressBar.visibility = View.GONE
            videoPlayImageView.visibility = View.VISIBLE
        }
        media?.let {
            val thumb = it.thumb
            if (!thumb.isNullOrEmpty()) {
                val size = ImageUtils.parseImageSize(thumb)
                // When the first parsed value is at least the second, the box is minSize wide and
                // maxSize tall. Otherwise the sizes are swapped.
                val shouldShrink = size.component1() >= size.component2()

                val layoutParams = imageView.layoutParams
                layoutParams.width = if (shouldShrink) minSize else maxSize
                layoutParams.height = if (shouldShrink) maxSize else minSize
                imageView.layoutParams = layoutParams

                ImageLoader.withView(imageView)
                        .load(thumb)
                        .centerCrop()
                        .placeholder(R.drawable.zanim_icon_video_empty)
                        .into(imageView)
            } else {
                if (!TextUtils.isEmpty(media.media)){
                    val videoUrl:String = media.media!!

                    when {
                        // For a remote URL, a thumbnail is shown only if FileUtils.findImageFile
                        // returns a non-empty path. That path is exposed through the FileProvider
                        // authority built from the package name plus ".zanim.fileprovider". With
                        // an empty path the image view is left untouched.
                        videoUrl.startsWith("http") || videoUrl.startsWith("https") -> {
                            val imagePath = FileUtils.findImageFile(videoUrl)
                            val context = itemView.context
                            if (imagePath.isNotEmpty()) {
                                val imageUri = FileProvider.getUriForFile(context,
                                        context.applicationInfo.packageName + ".zanim.fileprovider",
                                        File(imagePath))
                                ImageLoader.withView(imageView)
                                        .load(imageUri)
                                        .centerCrop()
                                        .placeholder(R.drawable.zanim_icon_video_empty)
                                        .into(imageView)
                            }

                        }
                        else -> {
                            // 本地视频：取首帧作为封面
                            val retriever = MediaMetadataRetriever()
                            // For any other URL the first frame is decoded synchronously on the
                            // calling thread. If the frame is null, reading bitmap.height throws
                            // inside this try. Any exception is printed, and the box size and
                            // image then stay unchanged.
                            try {
                                retriever.setDataSource(videoUrl)
                                val bitmap = retriever.frameAtTime
                                // This rule is the reverse of the thumbnail case: a frame taller
                                // than it is wide gets the minSize-wide, maxSize-tall box.
                                val shouldShrink = bitmap.height > bitmap.width

                                val layoutParams = imageView.layoutParams
                                layoutParams.width = if (shouldShrink) minSize else maxSize
                                layoutParams.height = if (shouldShrink) maxSize else minSize
                                imageView.layoutParams = layoutParams

                                imageView.setImageBitmap(bitmap);

                            }catch (e:Exception){
                                e.printStackTrace()
                            }finally {
                                // The release sits in finally, so the retriever is freed after
                                // failures too. Its own RuntimeException is only printed.
                                try {
                                    retriever.release()
                                }catch (e:RuntimeException){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            // The label starts hidden and is shown only when a size exists. A size of 2048 gives
            // 2048 / 1024.0 = "2.00M". With a duration of 65 the label becomes "2.00M/" followed
            // by the formatted 65. With a size of 0 and a positive duration, only the time is
            // shown. A null or non-positive duration hides the label again.
            videoInfoTextView.visibility = View.GONE
            val videoSize = media.size
            if (videoSize != null) {
                videoInfoTextView.visibility = View.VISIBLE
                val size = "${DecimalFormat("0.00").format(videoSize / 1024.0)}M"
                val duration = media.duration
                val time = if (duration != null) TimeFormatter.formatDuration(duration) else ""
                videoInfoTextView.text = if (videoSize > 0 && duration != null && duration > 0) "$size/$time" else {
                    if (duration == null || duration <= 0) {
                        videoInfoTextView.visibility = View.GONE;
                        ""
                    } else {
                        time
                    }
                }
            } else {
                // With no size the text is cleared and the label stays GONE from the step above.
                videoInfoTextView.text = null
            }
        }
        avatarView.setOnClickListener(this)
        imageView.setOnClickListener(this)
        // The long-click listener is cleared on every bind, so only rows currently in state 1 keep
        // the revert menu after recycling.
        imageView.setOnLongClickListener(null)
        // The whole state block is skipped when the layout has no send_state view.
        stateIcon?.let {
            it.visibility = View.VISIBLE
            when (state) {
                // In state 1 the status icon is hidden but keeps its space. Long-pressing the
                // image opens a revert menu anchored on the play icon, and returning true consumes
                // the event so no click follows.
                1 -> {
                    it.visibility = View.INVISIBLE
                    stateError?.visibility = View.GONE
                    circleProgressBar.visibility = View.GONE
                    videoPlayImageView.visibility = View.VISIBLE
                    imageView.setOnLongClickListener { _ ->
                        val menuAction = createRevertAction(itemView.context, message)
                        MessageActionMenu.showMenu(message, videoPlayImageView, RevertActionItem(menuAction))
                        true
                    }
                }
                // In state 2 the warning is shown and both progress indicators are hidden. The
                // warning's click goes to stateErrorClickListener through onClick.
                2 -> {
                    stateError?.visibility = View.VISIBLE
                    stateProgress.visibility = View.GONE
                    circleProgressBar.visibility = View.GONE
                    videoPlayImageView.visibility = View.VISIBLE
                }
                else -> {
                    stateError?.visibility = View.GONE
                    stateProgress.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view) {
            imageView -> {
                val context = view.context
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                // The runnable reads message only when it runs. If this holder is rebound within
                // the delay, the newly bound message is the one opened.
                handler.postDelayed({
                    val media : MessageVideo? = message.meta["CONTENT_DATA"] as? MessageVideo
                    val intent = Intent(context, VideoActivity::class.java)
                    sendEvent(context, ZimEventNames.videoMessagePlayClick)
                    // When there is no media object or no media URL, the message's text content is
                    // sent as the video URL and no other extras are added.
                    if (media == null || media.media == null) {
                        intent.putExtra("videoUrl", message.message.content)
                    } else {
                        intent.putExtra("videoUrl", media.media)
                        intent.putExtra("thumb", media.thumb)
                        intent.putExtra("time", media.duration)
                        // A message carries no server clock or validity interval: the current clock
                        // time and 15 days in milliseconds (15 × 24 × 3600 × 1000 = 1,296,000,000) go.
                        intent.putExtra("currentTime", System.currentTimeMillis())
                        intent.putExtra("interval", 15L * 24 * 3600 * 1000)
                        intent.putExtra("size", media.size)
                    }
                    context.startActivity(intent)
                }, DELAY)

            }
            // stateError gets this listener in init, not in bind.
            stateError -> {
                stateErrorClickListener?.invoke(message)
            }
            avatarView -> {
                avatarClickListener?.invoke(message)
            }
        }
    }
    //声明mask作为imagaview的遮罩形状,需要从外部传进来
    init {
        stateError?.setOnClickListener(this)
        // DST_IN keeps the destination pixels only where the mask is opaque, so drawing the mask
        // trims the image to the mask's shape.
        val paint = mask.paint
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
}
