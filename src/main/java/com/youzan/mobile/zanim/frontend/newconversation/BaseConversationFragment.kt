/*
 * Builds a chat screen that shows a paged message list and sends text, stickers, voice, photos and
 * videos through the MessageSender-side calls. onViewCreated binds the views, wires the input
 * controls and builds the rule list that picks a binder for each MessageEntity, ending in an
 * UnsupportedBinder fallback; it then submits each PagedList to the adapter. Outgoing media comes
 * back through onActivityResult or TouchToTalkCallback and is turned into a FileProvider content
 * URI with authority package name plus ".zanim.fileprovider" before sendMedia. photoPath links
 * takePhoto to the camera result and survives recreation through the saved-state bundle.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.dornevik.kdt.sticker.StickerClickListener
import com.dornevik.kdt.sticker.StickerEmotionManager
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.TrackEvent
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.frontend.activity.VideoRecordActivity
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.conversation.MessageAdapter
import com.youzan.mobile.zanim.frontend.conversation.TouchToTalkExecutor
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfImageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.ImageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.UnsupportedBinder
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolboxManager
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImagePreview
import com.youzan.mobile.zanim.model.message.VideoMessageContent
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zaninput.EmotionEventListener
import com.youzan.mobile.zaninput.ZanInputLayout

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Subclasses must implement setupToolbar and createExtraRules, and may override
 * createMessageRules, createVoiceConfig and openMediaPicker.
 */
@SuppressLint("CheckResult")
abstract class BaseConversationFragment : IMBaseFragment(),
        TouchHelper,
        VoiceConfigProvider,
        MessageSender,
        RuleProvider {

    /**
     * Read once, by updateVoiceToggleVisibility during onViewCreated; its isEnabled result decides
     * whether the voice toggle is shown, so overriding it is how a subclass turns voice input off.
     */
    open fun createVoiceConfig(): VoiceConfig = VoiceConfig()

    /**
     * Absolute path of the temp file the camera app writes into; set by takePhoto before launching
     * and read back when request code 2 returns, which may happen after the fragment has been
     * recreated.
     */
    private var photoPath: String? = null

    /**
     * These lateinit views are assigned only inside onViewCreated when a context exists; touching
     * them earlier, or after a detached setup, throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar
    lateinit var expireView: TextView
    lateinit var progressBar: View
    private lateinit var recyclerView: RecyclerView
    lateinit var editText: EditText
    private lateinit var voiceToggleBtn: View
    private lateinit var holdToTalkBtn: View
    private lateinit var extraBtn: View
    private lateinit var sendBtn: View
    private lateinit var inputLayout: ZanInputLayout
    private lateinit var toolboxManager: ToolboxManager
    private lateinit var stickerManager: StickerEmotionManager

    private lateinit var adapter: MessageAdapter
    private lateinit var messagePagingLive: LiveData<PagedList<MessageEntity>>
    private lateinit var touchToTalkExecutor: TouchToTalkExecutor

    /**
     * Clears the field before handing the text on, so the text watcher swaps the send button back
     * to the extra button; callers here pass already trimmed, non-empty text.
     */
    fun sendText(text: String) {
        editText.text.clear()
        sendTextMessage(text)
    }

    fun clearInput() {
        editText.text.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The elvis keeps the current value when there is no bundle or the key holds null.
        photoPath = savedInstanceState?.getString("photoPath") ?: photoPath
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoPath", photoPath)
    }

    /**
     * The intent is started only if some activity can handle image capture; the camera writes
     * full-size output into photoFile through a content URI, and the result arrives as request
     * code 2.
     */
    fun launchCamera(photoFile: File) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(context!!.packageManager) != null) {
            cameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            context!!,
                            context!!.applicationInfo.packageName + ".zanim.fileprovider",
                            photoFile))
            startActivityForResult(cameraIntent, 2)
        } else {
            Toast.makeText(context, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The recorder's extras (path, cover, duration, size) are read when request code 5 comes back.
     */
    fun startVideoRecord() {
        startActivityForResult(Intent(context, VideoRecordActivity::class.java), 5)
    }

    /**
     * Each rationale dialog maps "allow" to request.proceed() and "deny" to request.cancel(); this
     * one explains why write storage access is needed for picking pictures.
     */
    fun showWriteStorageRationale(request: permissions.dispatcher.PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ ->
                    request.proceed()
                }
                .setNegativeButton(R.string.zanim_deny) { _, _ ->
                    request.cancel()
                }
                .show()
    }

    /**
     * Same allow/deny pattern, for the microphone that hold-to-talk needs.
     */
    fun showRecordAudioRationale(request: permissions.dispatcher.PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_record_audio)
                .setPositiveButton(R.string.zanim_allow) { _, _ ->
                    request.proceed()
                }
                .setNegativeButton(R.string.zanim_deny) { _, _ ->
                    request.cancel()
                }
                .show()
    }

    /**
     * Same allow/deny pattern, for the camera used by takePhoto.
     */
    fun showCameraRationale(request: permissions.dispatcher.PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_camera_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ ->
                    request.proceed()
                }
                .setNegativeButton(R.string.zanim_deny) { _, _ ->
                    request.cancel()
                }
                .show()
    }

    /**
     * Same allow/deny pattern, for reading external storage when picking media.
     */
    fun showReadStorageRationale(request: permissions.dispatcher.PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ ->
                    request.proceed()
                }
                .setNegativeButton(R.string.zanim_deny) { _, _ ->
                    request.cancel()
                }
                .show()
    }

    /**
     * Only a short toast; the user is pointed to the settings to grant access.
     */
    fun showReadStorageDenied() {
        Toast.makeText(context, R.string.zanim_cannot_read_external_storage_check_settings, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.zanim_fragment_conversation_base, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no context, all setup is skipped and every lateinit field stays
        // unassigned.
        context?.let {
            toolbar = view.findViewById(R.id.toolbar)
            progressBar = view.findViewById(R.id.progressbar)
            setupToolbar(toolbar)
            recyclerView = view.findViewById(R.id.conversation_view)
            editText = view.findViewById(android.R.id.edit)
            voiceToggleBtn = view.findViewById(R.id.btn_voice_toggle)
            holdToTalkBtn = view.findViewById(R.id.btn_hold_to_talk)
            extraBtn = view.findViewById(R.id.btn_extra)
            sendBtn = view.findViewById(R.id.btn_send)
            inputLayout = view.findViewById(R.id.input_layout)
            expireView = view.findViewById(R.id.tv_expire_conversation)
            // Must come after voiceToggleBtn is found, since it sets that view's visibility.
            updateVoiceToggleVisibility()
            toolboxManager = ToolboxManager(this)
            // The cast assumes the input layout was given a StickerEmotionManager; any other
            // manager throws ClassCastException here.
            stickerManager = inputLayout.emotionManager as StickerEmotionManager
            stickerManager.setStickerClickListener(object : StickerClickListener {
                override fun clickAddBtn() {
                    // Request code 7; the sticker list is refreshed only when this screen returns
                    // RESULT_OK.
                    startActivityForResult(Intent(it, AddEmoticonActivity::class.java), 7)
                }

                override fun clickSticker(sticker: Sticker) {
                    sendSticker(sticker)
                }
            })
            recyclerView.layoutManager = SmoothScrollLayoutManager(it)
            recyclerView.itemAnimator = MessageItemAnimator()
            val activity = activity as AppCompatActivity
            // The title comes from the "title" argument, with an empty default when the key is
            // absent.
            activity.title = arguments?.getString("title", "")
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

            adapter = MessageAdapter()

            // The Send action is consumed only when the trimmed text is non-empty; for "   " it
            // returns false, nothing is sent and the default editor handling runs.
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val text = editText.text.toString().trim()
                    if (!TextUtils.isEmpty(text)) {
                        sendText(text)
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }
            // The toggle's selected state is the voice-mode flag, so each click flips between
            // voice and text input.
            voiceToggleBtn.setOnClickListener {
                applyVoiceMode(!voiceToggleBtn.isSelected)
            }
            inputLayout.setEmotionEventListener(object : EmotionEventListener {
                // Opening or switching the emotion panel leaves voice mode so the text field is
                // visible next to the panel.
                override fun onPanelChanged(show: Boolean) {
                    if (voiceToggleBtn.isSelected) {
                        applyVoiceMode(false)
                    }
                }

                override fun onPanelClosed() {

                }
            })
            // Leaving voice mode first brings the text field back before the toolbox view replaces
            // the panel content.
            extraBtn.setOnClickListener {
                applyVoiceMode(false)
                inputLayout.showCustomView(toolboxManager.customView())
            }
            sendBtn.setOnClickListener {
                val text = editText.text.toString().trim()
                if (!TextUtils.isEmpty(text)) {
                    sendText(text)
                }
            }
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Whitespace-only text counts as empty, so typing "  " keeps the extra button and
                // hides send.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (TextUtils.isEmpty(s.trim())) {
                        extraBtn.visibility = View.VISIBLE
                        sendBtn.visibility = View.GONE
                    } else {
                        extraBtn.visibility = View.GONE
                        sendBtn.visibility = View.VISIBLE
                    }
                }

            })
            recyclerView.adapter = adapter

            // Hides the keyboard panel when the list is dragged downwards.
            recyclerView.setOnTouchListener(object : View.OnTouchListener {
                // Distance a drag must cover before it counts as a downward swipe.
                private val touchSlop = ViewConfiguration.get(it).scaledTouchSlop
                private var lastY = -1f

                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> lastY = event.y
                        MotionEvent.ACTION_MOVE -> {
                            // lastY is only set on ACTION_DOWN, so the distance is measured from
                            // where the finger first touched; a positive difference means moving
                            // down, and returning false below lets the list scroll as usual.
                            if (event.y - lastY >= touchSlop) {
                                inputLayout.hideKeyboardPanel(true)
                            }
                        }
                    }
                    return false
                }
            })

            // The executor handles the hold-to-talk gesture and recording; results arrive through
            // TouchToTalkCallback.
            touchToTalkExecutor = TouchToTalkExecutor(holdToTalkBtn)
            touchToTalkExecutor.setCallback(TouchToTalkCallback())
            // Touches go through onHoldToTalkTouchWithPermissionCheck, and returning false leaves
            // the button's own touch handling in place.
            holdToTalkBtn.setOnTouchListener { v, event ->
                onHoldToTalkTouchWithPermissionCheck(v, event)
                false
            }

            // The last rule takes every message that no other rule accepts.
            val messageRules = createMessageRules() +
                    createExtraRules() +
                    MessageRule(UnsupportedBinder(), AcceptAllMessagesFilter)
            adapter.register(MessageEntity::class.java)
                    .to(*messageRules.map { it.binder }.toTypedArray())
                    .withLinker(RuleLinker(messageRules))
            messagePagingLive = createMessagePagingLive()
            // Observing with the view's lifecycle stops updates once the view is destroyed. Null
            // lists are ignored.
            messagePagingLive.observe(viewLifecycleOwner, Observer<PagedList<MessageEntity>> {
                if (it != null) {
                    adapter.submitList(it)
                }
            })
        }
    }

    /**
     * Passes every touch event straight to the executor.
     */
    fun onHoldToTalkTouch(view: View, event: MotionEvent) {
        touchToTalkExecutor.onTouch(view, event)
    }

    private fun updateVoiceToggleVisibility() {
        val voiceConfig = createVoiceConfig()
        voiceToggleBtn.visibility = if (voiceConfig.isEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Turns finished recordings into voice messages; a cancelled recording sends nothing.
     */
    private inner class TouchToTalkCallback : TouchToTalkExecutor.Callback {
        override fun onRecordFinished(recordFile: File, durSecond: Long) {
            // When detached there is no context for the URI, so the recording is dropped.
            context?.let {
                val fileUri = FileProvider.getUriForFile(
                        it,
                        it.applicationInfo.packageName + ".zanim.fileprovider",
                        recordFile
                )
                // The duration in seconds goes along under "MEDIA_DURATION".
                sendMedia(fileUri, "voice", mapOf("MEDIA_DURATION" to durSecond))
            }
        }

        override fun onRecordCancelled() {

        }

        override fun onOpenMicFailed() {
            context?.run {
                Toast.makeText(this, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true if the message type equals any given type, false for an empty list;
     * return@forEach only ends the current lambda call, but result cannot turn back to false.
     */
    fun isMessageOfTypes(message: MessageEntity, vararg types: String): Boolean {
        var result = false
        types.forEach {
            if (it == message.message.messageType) {
                result = true
                return@forEach
            }
        }
        return result
    }

    /**
     * Three type pairs (text/link, image, voice), each split by SelectableMessageFilter, which
     * returns isSelf: own messages get Self binders with resend for failed sends, others get
     * binders with userSelect. A "video" message matches none and falls to the extra rules or the
     * fallback.
     */
    protected open fun createMessageRules(): List<MessageRule> = listOf(
            MessageRule(SelfMessageBinder(::resend)) {
                isMessageOfTypes(it, "link", "text") && SelectableMessageFilter(it)
            },
            MessageRule(OtherMessageBinder(::userSelect)) {
                isMessageOfTypes(it, "link", "text") && !SelectableMessageFilter(it)
            },
            MessageRule(SelfImageBinder(onFailedClick = ::resend, onShowImages = ::showImages)) {
                isMessageOfTypes(it, "image") && SelectableMessageFilter(it)
            },
            MessageRule(ImageBinder(onSelected = ::userSelect, onShowImages = ::showImages)) {
                isMessageOfTypes(it, "image") && !SelectableMessageFilter(it)
            },
            MessageRule(SelfVoiceBinder(::resend)) {
                isMessageOfTypes(it, "voice") && SelectableMessageFilter(it)
            },
            MessageRule(OtherVoiceBinder(::userSelect)) {
                isMessageOfTypes(it, "voice") && !SelectableMessageFilter(it)
            }

    )

    /**
     * Previews every image in the current list starting at the tapped one; with three images and
     * the second tapped, index is 1. If the message is not in the list, only its own content is
     * previewed.
     */
    fun showImages(messageEntity: MessageEntity) {
        val allImages = currentMessages().filter { it.message.messageType == "image" }
        val index = allImages.indexOf(messageEntity)
        if (index == -1) {
            ImagePreview.Builder(context, listOf(messageEntity.message.content)).show()
        } else {
            ImagePreview.Builder(context, allImages.map { it.message.content })
                    .startPosition(index)
                    .show()
        }
    }

    /**
     * Placed after the built-in rules and before the fallback, so it only sees messages the
     * built-ins reject.
     */
    abstract fun createExtraRules(): List<MessageRule>

    /**
     * INVISIBLE rather than GONE keeps the layout space of the hidden view, so swapping the edit
     * field and the talk button does not change the input row's size.
     */
    private fun applyVoiceMode(isVoiceMode: Boolean) {
        if (isVoiceMode) {
            voiceToggleBtn.isSelected = true
            // Voice mode hides the keyboard/panel; leaving it focuses the edit field again.
            inputLayout.hideKeyboardPanel(true)
            holdToTalkBtn.visibility = View.VISIBLE
            editText.visibility = View.INVISIBLE
        } else {
            voiceToggleBtn.isSelected = false
            holdToTalkBtn.visibility = View.INVISIBLE
            editText.visibility = View.VISIBLE
            editText.requestFocus()
        }
    }

    /**
     * The up arrow finishes the hosting activity; any other item is left unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
            else -> return false
        }
    }

    /**
     * Copy reads the "content" string from the menu item's intent; extras!! throws if the item
     * carries no extras.
     */
    override fun onContextItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return false
        }
        if (item.itemId == R.id.zanim_action_copy) {
            val content = item.intent.extras!!["content"] as String
            (context ?: return false).run {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("content", content)
                clipboard.primaryClip = clip
                // The confirmation Snackbar is shown only while the fragment still has a view.
                view?.let {
                    Snackbar.make(it, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT).show()
                }
            }
            return true
        } else
            return super.onContextItemSelected(item)
    }

    /**
     * Opens the picker for up to 9 items with request code 1, a 10 MB file limit, 15-second videos
     * and GIFs hidden; results are sent in onActivityResult.
     */
    open fun openMediaPicker(v: View) {
        com.youzan.mobile.zanim.picker.MediaPicker.create()
                .mediaOption(MediaOption.DEFAULT)
                .mimeType(com.youzan.mobile.zanim.picker.core.MediaMimeType.ofAll())
                .maxSelectNum(9)
                .minSelectNum(0)
                .spanCount(4)
                .previewImage(true)
                .previewVideo(true)
                .previewAudio(true)
                .showCamera(true)
                .maxImageWidth(1024)
                .maxImageHeight(2018)
                .thumbnailWidth(160)
                .thumbnailHeight(160)
                .enableCrop(false)
                .selectedMedia(ArrayList())
                .maxVideoSeconds(15)
                .maxFileSize(10 * 1024 * 1024)
                .showGif(false)
                .forResult(this, 1, 1)
    }

    fun takePhoto(view: View) {
        // The name is built from the current time in yyyyMMdd_HHmmss form, and createTempFile
        // appends a unique suffix to it.
        val imageFileName = "PNG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + "_"
        val image = File.createTempFile(imageFileName, ".png", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        // Stored before launching so the camera result handler and saved state can find the file.
        photoPath = image.absolutePath
        // The camera is launched through the permission-checking wrapper rather than launchCamera
        // directly.
        launchCameraWithPermissionCheck(image)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every cancelled result is ignored; other codes are 1 picker, 2 camera, 3 text, 5 video
        // recorder, 7 stickers.
        if (resultCode != Activity.RESULT_CANCELED) {
            when (requestCode) {
                1 -> {
                    val pathList = com.youzan.mobile.zanim.picker.MediaPicker.obtainResult(data)
                    // An empty selection sends nothing and logs no PICK_MEDIA event.
                    if (pathList.size > 0) {
                        trackEvent(this, TrackEvent.PICK_MEDIA)
                        pathList.forEach {
                            // This return leaves onActivityResult entirely, so items after a
                            // detach are not sent.
                            val context = context?: return
                            val authority = context.applicationInfo.packageName + ".zanim.fileprovider"
                            val fileUri = FileProvider.getUriForFile(context, authority, File(it.path))
                            // Duration is milliseconds to whole seconds and size bytes to
                            // kilobytes: 15500 ms gives 15 and 2048000 bytes gives 2000.0.
                            val mediaDuration = (it.duration / 1000).toInt()
                            // Videos are checked first; media kind 3 is sent as voice; everything
                            // else goes out as an image.
                            when {
                                com.youzan.mobile.zanim.picker.core.MediaMimeType.isVideo(it.mimeType) -> sendMedia(
                                        fileUri,
                                        "video",
                                        mapOf("CONTENT_DATA" to VideoMessageContent(it.path, "", (it.size / 1024).toDouble(), mediaDuration))
                                )
                                com.youzan.mobile.zanim.picker.core.MediaMimeType.mediaKind(it.mimeType) == 3 -> sendMedia(fileUri, "voice")
                                else -> sendMedia(fileUri, "image")
                            }
                        }
                    }
                }
                2 -> {
                    context?.let {
                        val authority = it.applicationInfo.packageName + ".zanim.fileprovider"
                        // Relies on photoPath having been set by takePhoto or restored in
                        // onCreate.
                        val photoUri = FileProvider.getUriForFile(it, authority, File(photoPath))
                        sendMedia(photoUri, "image")
                    }
                }
                3 -> {
                    // Puts a "content" string from the result into the edit field, replacing what
                    // was typed; a missing extra leaves it unchanged.
                    data?.extras?.getString("content")?.let {
                        editText.setText(it)
                    }
                }
                5 -> {
                    // Same detach rule as above: without a context the recorded video is not sent.
                    val context = context?: return
                    if (data != null) {
                        trackEvent(this, TrackEvent.RECORD_VIDEO)
                        val videoPath = data.getStringExtra(VideoRecordActivity.EXTRA_VIDEO_PATH)
                        val coverImagePath = data.getStringExtra(VideoRecordActivity.EXTRA_COVER_PATH)
                        // Missing extras default to 0, so duration 0 and size 0.0 are sent; 9800
                        // ms becomes 9 seconds and 512000 bytes 500 kilobytes.
                        val duration = (data.getLongExtra(VideoRecordActivity.EXTRA_DURATION, 0L) / 1000).toInt()
                        val size = data.getLongExtra(VideoRecordActivity.EXTRA_SIZE, 0L) / 1024
                        val fileUri = FileProvider.getUriForFile(context, context.applicationInfo.packageName + ".zanim.fileprovider", File(videoPath))
                        sendMedia(fileUri, "video",
                                mapOf("CONTENT_DATA" to VideoMessageContent(videoPath, coverImagePath, size.toDouble(), duration)))
                    }
                }
                7 -> {
                    // Only RESULT_OK refreshes; any other non-cancelled result is ignored here.
                    if (Activity.RESULT_OK == resultCode) {
                        stickerManager.refreshSticker()
                    }
                }
            }
        }
    }

    /**
     * Always returns true; used only by the fallback rule so no message is left without a binder.
     */
    private object AcceptAllMessagesFilter : Function1<MessageEntity, Boolean> {
        override fun invoke(p1: MessageEntity): Boolean = true
    }

    /**
     * Returns message.message.isSelf, which splits each built-in type pair between the Self
     * binders and the others.
     */
    private object SelectableMessageFilter : Function1<MessageEntity, Boolean> {
        override fun invoke(message: MessageEntity): Boolean = message.message.isSelf
    }

    /**
     * Called in onViewCreated before the toolbar is installed as the support action bar.
     */
    abstract fun setupToolbar(toolbar: Toolbar)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
