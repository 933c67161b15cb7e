/*
 * A chat screen fragment that binds the conversation layout, wires the text, voice, emoji/sticker
 * and toolbox inputs, and turns each of them into a call to sendText, sendSticker or
 * sendMediaMessage. Messages arrive as a paged LiveData from getConversationPages and feed a
 * ConversationAdapter. That adapter hands each MessageEntity to a binder chosen by a
 * MessageCardRouter over one card list: the built-in text, image and voice cards, then
 * getExtraItems, then an always-matching unknown card. Camera, picker, video recorder, sticker and
 * content-input screens are started with the companion request codes, and their results return
 * through onActivityResult, which converts paths to FileProvider URIs before sending. Every
 * lateinit view is assigned only in onViewCreated, so helpers that touch them must run after it.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dornevik.kdt.sticker.StickerClickListener
import com.dornevik.kdt.sticker.StickerEmotionManager
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.activity.VideoRecordActivity
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.conversation.ConversationAdapter
import com.youzan.mobile.zanim.frontend.conversation.VoiceRecorder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.item.ImageResendViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableImageBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableTextHostBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelfTextResendBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelfVoiceResendBinder
import com.youzan.mobile.zanim.frontend.conversation.item.UnknownMessageBinder
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImagePreview
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxController
import com.youzan.mobile.zanim.model.message.MessageMedia
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zaninput.InputViewListener
import com.youzan.mobile.zaninput.ZanInputLayout
import com.youzan.retail.ui.widget.NoticeBar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Sending, loading and resending are called here but defined elsewhere: sendText,
 * sendMediaMessage, sendSticker, resend, userSelect, getConversationPages, getConversationList and
 * isAllowed. This class only binds views and routes input and results to them.
 */
@SuppressLint("CheckResult")
abstract class BaseConversationFragment : IMBaseFragment(), ConversationCallback, ConversationDataSource,
        MessageSender, ToolBoxProvider, ConversationFilter {

    /**
     * These public views are assigned in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var expireView: TextView
    lateinit var tipText: NoticeBar
    /**
     * Its visibility is the only thing isExpireLayoutVisible reports.
     */
    lateinit var expireLayout: View
    lateinit var editText: EditText
    lateinit var progressBar: View
    lateinit var recyclerView: RecyclerView
    /**
     * extraBtn and sendBtn swap visibility in the text watcher, depending on whether the trimmed
     * input is empty.
     */
    private lateinit var extraBtn: View
    private lateinit var inputLayout: ZanInputLayout
    private lateinit var sendBtn: View
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbar: Toolbar

    /**
     * Built with this fragment in onViewCreated; its pager view is placed into inputLayout when
     * extraBtn is tapped.
     */
    private lateinit var toolboxManager: ToolBoxController

    private lateinit var voiceToggleBtn: View
    /**
     * Visible only in voice mode; VoiceRecordListener switches its label between the hold-to-talk
     * and release-to-cancel strings.
     */
    private lateinit var holdToTalkBtn: Button

    /**
     * Receives the hold-to-talk touch stream through onVoiceTouch and reports back through
     * VoiceRecordListener.
     */
    private lateinit var touchToTalkExecutor: VoiceRecorder
    /**
     * Set by takePhoto before the camera starts and read back in the REQUEST_TAKE_PHOTO result. It
     * must be a field because the camera result arrives in a separate callback.
     */
    private var imagePath: String? = null

    private lateinit var adapter: ConversationAdapter

    /**
     * Observed with viewLifecycleOwner; each emitted PagedList replaces the adapter contents
     * through submitList.
     */
    private lateinit var messagePagingLive: LiveData<PagedList<MessageEntity>>

    /**
     * Obtained by casting inputLayout.emotionManager, so a layout using any other manager type
     * throws ClassCastException in onViewCreated.
     */
    private lateinit var stickerManager: StickerEmotionManager

    /**
     * Hook called in onViewCreated after the toolbar is bound but before it becomes the support
     * action bar; the default does nothing.
     */
    open fun setupToolbar(toolbar: Toolbar) {}

    /**
     * These cards go after the built-in ones and before the unknown-message fallback in the
     * routing list.
     */
    abstract fun getExtraItems(): List<MessageCard>

    /**
     * Turns recorder events into UI feedback and sends finished recordings as voice messages.
     */
    private inner class VoiceRecordListener: VoiceRecorder.RecordListener {
        // Recordings that are too short are dropped without any message.
        override fun onRecordTooShort() {}

        override fun onRecordError() {
            // A detached fragment has no context, so the toast is skipped.
            val context = context ?: return
            Toast.makeText(context, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
        }

        // cancelled is true while the gesture is in the cancel state, so the label tells the user
        // that releasing will discard the recording.
        override fun onCancelStateChanged(cancelled: Boolean) {
            holdToTalkBtn.text = if (cancelled) {
                getString(R.string.zanim_up_to_cancel)
            } else {
                getString(R.string.zanim_hold_to_talk)
            }
        }

        // The authority "<package>.zanim.fileprovider" must match a FileProvider declared for the
        // app, or getUriForFile throws IllegalArgumentException. The duration is forwarded
        // unchanged under MEDIA_DURATION.
        override fun onRecordFinished(file: File, duration: Long) {
            val context = context ?: return
            val voiceUri =
                    FileProvider.getUriForFile(context,
                            "${context.applicationInfo.packageName}.zanim.fileprovider",
                            file)
            sendMediaMessage(voiceUri, "voice",
                    mapOf("MEDIA_DURATION" to duration))
        }
    }

    /**
     * The camera writes the full image into photoFile through EXTRA_OUTPUT, so the result intent
     * carries no image. The REQUEST_TAKE_PHOTO branch sends the file at imagePath instead.
     * context!! throws if the fragment is detached.
     */
    fun launchCamera(photoFile: File) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        val context = context!!
        // A null resolveActivity means no camera app is installed; showing a toast avoids
        // ActivityNotFoundException from startActivityForResult.
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            val photoURI: Uri = FileProvider.getUriForFile(context,
                    "${context.applicationInfo.packageName}.zanim.fileprovider",
                    photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
        } else {
            Toast.makeText(context, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the multi-select picker for all mime types, with editing and preview enabled. Its
     * selection is delivered back as REQUEST_PICK_MEDIA and sent item by item in onActivityResult.
     */
    open fun openMediaPicker(view: View) {
        DefaultPickerLauncher
                .create()
                .setToolbarColor(MediaOption.COLOR_BLUE)
                .setSelectMode(MimeType.all())
                .setFilterType(9)
                .setSortType(0)
                .setColumns(4)
                .setEnableEdit(true)
                .setMultiSelect(true)
                .setAutoFinish(true)
                .setEnablePreview(true)
                .setMaxVideoSize(1024)
                .setMaxFileSize(2018)
                .setThumbnailHeight(160)
                .setThumbnailWidth(160)
                .setEnableSort(false)
                .setSelectedEntities(ArrayList())
                .setMaxDuration(15)
                .setMinDuration(10485760)
                .setShowCamera(false)
                .startPickerForFragment(this, REQUEST_PICK_MEDIA, 1)
    }

    /**
     * Creates a uniquely named file in the app's external Pictures directory, named like
     * PNG_yyyyMMdd_HHmmss_ plus the random part createTempFile adds, ending in .png. The path is
     * stored before the permission-checked camera launch so the result branch can find it.
     */
    fun takePhoto(view: View) {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "PNG_" + timeStamp + "_"
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(imageFileName, ".png", storageDir)
        imagePath = image.absolutePath
        takePhotoWithPermissionCheck(image)
    }

    /**
     * Clears the field before sending, so the input is already empty while sendText runs; callers
     * pass text they have already read and trimmed.
     */
    fun clearInputAndSend(text: String) {
        editText.text.clear()
        sendText(text)
    }

    fun clearInput() {
        editText.text.clear()
    }

    /**
     * onActivityResult dispatches only on these codes, so each must stay distinct from the others
     * and from codes used by subclasses.
     */
    companion object {
        private const val REQUEST_PICK_MEDIA = 1
        private const val REQUEST_TAKE_PHOTO = 2
        private const val REQUEST_INPUT_CONTENT = 3
        private const val REQUEST_TAKE_VIDEO = 5
        private const val REQUEST_ADD_STICKER = 7
    }

    /**
     * Without setHasOptionsMenu(true), onOptionsItemSelected would not receive the toolbar's up
     * button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * The recorder's path, thumbnail, time and size come back as extras that the
     * REQUEST_TAKE_VIDEO branch reads.
     */
    fun startVideoRecord() {
        val intent = Intent(context, VideoRecordActivity::class.java)
        startActivityForResult(intent, REQUEST_TAKE_VIDEO)
    }

    /**
     * Allow calls request.proceed to continue the permission request, and Deny calls
     * request.cancel; the same pattern repeats for the audio, camera and read-storage rationales
     * below.
     */
    fun showStorageRationale(request: permissions.dispatcher.PermissionRequest) {
        val context = context!!
        AlertDialog.Builder(context)
                .setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    fun showRecordAudioRationale(request: permissions.dispatcher.PermissionRequest) {
        val context = context!!
        AlertDialog.Builder(context)
                .setMessage(R.string.zanim_rationale_record_audio)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    fun showCameraRationale(request: permissions.dispatcher.PermissionRequest) {
        val context = context!!
        AlertDialog.Builder(context).setMessage(
                R.string.zanim_rationale_camera_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) {
                    _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) {
                    _, _ -> request.cancel() }
                .show()
    }

    fun showReadStorageRationale(request: permissions.dispatcher.PermissionRequest) {
        val context = context!!
        AlertDialog.Builder(context)
                .setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    /**
     * Shown when storage read permission is denied; unlike the rationale dialogs it tolerates a
     * null context.
     */
    fun showStorageReadDenied() {
        Toast.makeText(context,
                R.string.zanim_cannot_read_external_storage_check_settings,
                Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.zanim_fragment_conversation_base, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no context, nothing below runs and every lateinit view stays
        // unassigned.
        val context = context ?: return
        toolbar = view.findViewById(R.id.toolbar)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        // Runs before setSupportActionBar, so subclasses configure the raw Toolbar.
        setupToolbar(toolbar)
        progressBar = view.findViewById(R.id.progressbar)
        recyclerView = view.findViewById(R.id.conversation_view)

        editText = view.findViewById(android.R.id.edit)

        voiceToggleBtn = view.findViewById(R.id.btn_voice_toggle)

        holdToTalkBtn = view.findViewById(R.id.btn_hold_to_talk)

        extraBtn = view.findViewById(R.id.btn_extra)

        sendBtn = view.findViewById(R.id.btn_send)
        inputLayout = view.findViewById(R.id.input_layout)
        expireView = view.findViewById(R.id.tv_expire_conversation)
        expireLayout = view.findViewById(R.id.expire_layout)
        tipText = view.findViewById(R.id.tips)
        // Hidden by default; subclasses can show it through the public tipText.
        tipText.visibility = View.GONE

        // Must come after voiceToggleBtn is bound above, since it sets that view's visibility from
        // createVoiceConfig.
        updateVoiceToggleVisibility()

        toolboxManager = ToolBoxController(this)

        stickerManager = inputLayout.emotionManager as StickerEmotionManager
        stickerManager.setStickerClickListener(object : StickerClickListener {
            override fun clickAddBtn() {
                val intent = Intent(context, AddEmoticonActivity::class.java)
                // A RESULT_OK return under REQUEST_ADD_STICKER refreshes the sticker panel.
                startActivityForResult(intent, REQUEST_ADD_STICKER)
            }

            override fun clickSticker(sticker: Sticker) {
                sendSticker(sticker)
            }

        })

        // The layout manager and item animator are set before the adapter is attached further
        // down.
        val layoutManager = SmoothScrollLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setItemAnimator(MessageItemAnimator())

        // Throws ClassCastException if the host is not an AppCompatActivity. The activity title is
        // blanked and the action bar's own title is disabled, so only toolbarTitle shows the
        // "title" argument, which is empty when absent.
        val appCompatActivity = activity as AppCompatActivity
        val title = arguments?.getString("title", "")
        appCompatActivity.title = ""
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarTitle.text = title

        // Created here, but attached to the RecyclerView and registered with binders later in this
        // method.
        adapter = ConversationAdapter()
        // Only the IME send action is consumed, and only when the trimmed text is non-empty; input
        // such as "   " trims to empty and is left unhandled.
        editText.setOnEditorActionListener { _, actionId, _ ->
            val handled = actionId == EditorInfo.IME_ACTION_SEND
            if (handled) {
                val text = editText.text.toString().trim()
                if (!TextUtils.isEmpty(text)) {
                    clearInputAndSend(text)
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        voiceToggleBtn.setOnClickListener {
            // Each tap inverts the current selected state, which is what setVoiceMode treats as
            // voice mode.
            setVoiceMode(!voiceToggleBtn.isSelected)
        }

        inputLayout.setEmotionEventListener(object : InputViewListener {
            override fun onInputViewClicked() {
            }

            // Opening or closing the emoji panel leaves voice mode so that the text field is
            // visible again.
            override fun onEmotionPanelToggled(visible: Boolean) {
                if (voiceToggleBtn.isSelected) {
                    setVoiceMode(false)
                }
            }

        })
        // Leaves voice mode first, then replaces the input panel with the toolbox pager.
        extraBtn.setOnClickListener {
            setVoiceMode(false)
            inputLayout.showCustomView(toolboxManager.getPagerView())
        }
        // Uses the same trim-and-skip-empty rule as the IME send action.
        sendBtn.setOnClickListener {
            val text = editText.text.toString().trim()
            if (!TextUtils.isEmpty(text)) {
                clearInputAndSend(text)
            }
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Empty or whitespace-only text shows extraBtn; any other text shows sendBtn. After
            // each change exactly one of the two is visible.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                if (TextUtils.isEmpty(charSequence.trim())) {
                    extraBtn.visibility = View.VISIBLE
                    sendBtn.visibility = View.GONE
                } else {
                    extraBtn.visibility = View.GONE
                    sendBtn.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        recyclerView.setAdapter(adapter)
        // A downward drag of at least touchSlop from the ACTION_DOWN point hides the keyboard
        // panel. For example, with a slop of 24, a press at y=100 that moves to y=130 gives 30 and
        // hides it, while moving to y=70 gives -30 and does not. Every branch returns false, so
        // RecyclerView still scrolls.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            private val touchSlop =
                    ViewConfiguration.get(context).scaledTouchSlop
            private var startY = -1f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.y
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.y - startY >= touchSlop) {
                            inputLayout.hideKeyboardPanel(true)
                        }
                        return false
                    }
                    else -> return false
                }
            }
        })

        // The recorder is bound to the hold-to-talk button and reports through
        // VoiceRecordListener.
        touchToTalkExecutor = VoiceRecorder(holdToTalkBtn)
        touchToTalkExecutor.listener = VoiceRecordListener()

        // Every touch event goes through recordAudioWithPermissionCheck. Returning false leaves
        // the event unconsumed.
        holdToTalkBtn.setOnTouchListener { v, e ->
            recordAudioWithPermissionCheck(v,
                    e)
            false
        }

        // The unknown-message card comes last with a predicate that is always true, so a message
        // that matches no earlier card still gets a binder. The delegates array keeps the same
        // order as adapterItems, which also builds the router.
        val adapterItems = buildAdapterItems() + getExtraItems() + MessageCard(UnknownMessageBinder(), { true })
        val delegates = adapterItems.map { it.binder }.toTypedArray()
        adapter.register(MessageEntity::class.java)
                .to(*delegates)
                .withClassLinker(MessageCardRouter(adapterItems))
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime; null lists are
        // ignored.
        messagePagingLive = getConversationPages()
        messagePagingLive.observe(viewLifecycleOwner, Observer {
            it?.let { adapter.submitList(it) }
        })
    }

    /**
     * Forwards touches to the recorder, which is created in onViewCreated, so this must not be
     * called before that.
     */
    fun onVoiceTouch(v: View, e: MotionEvent) {
        touchToTalkExecutor.onTouch(v, e)
    }

    fun isExpireLayoutVisible(): Boolean {
        return expireLayout.visibility == View.VISIBLE
    }

    /**
     * Read each time updateVoiceToggleVisibility runs in onViewCreated; an override returning
     * voiceEnable false hides the voice toggle.
     */
    open fun createVoiceConfig(): InputLayoutConfig {
        return InputLayoutConfig()
    }

    private fun updateVoiceToggleVisibility() {
        val config = createVoiceConfig()
        val isVisible = config.voiceEnable
        voiceToggleBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Returns true on the first type equal to the message's type and false when none match or no
     * types are passed. For example, type "link" checked against ("link", "text") matches on the
     * first element.
     */
    fun hasMessageType(message: MessageEntity, vararg types: String): Boolean {
        var result = false
        for (type in types) {
            if (type == message.message.type) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * Six cards split by type (link/text, image, voice) and by isSelf. Self cards get the
     * isAllowed flag and the resend callback; the others get userSelect. No two of these
     * predicates can match the same message, so their order among themselves does not change
     * routing.
     */
    protected open fun buildAdapterItems(): List<MessageCard> {

        val isSelfMessage = { message: MessageEntity -> message.message.isSelf }

        // A missing or null "userType" argument becomes "", but a value that is not a String
        // throws ClassCastException at the cast.
        val isAllowed = isAllowed(arguments?.get("userType") as String? ?: "")
        Log.i("admin", "show unread = $isAllowed, usertype = ${arguments?.get("userType") as String? ?: ""}")

        return listOf(
                MessageCard(binder = SelfTextResendBinder(isAllowed,
                        this@BaseConversationFragment::resend
                        , this),
                        predicate = {
                            hasMessageType(it, "link", "text")
                                    && isSelfMessage(it)
                        }),
                MessageCard(binder = SelectableTextHostBinder(this::userSelect, this),
                        predicate = {
                            hasMessageType(it, "link", "text")
                                    && !isSelfMessage(it)
                        }),
                MessageCard(binder = ImageResendViewFactory(isAllowed,
                        this@BaseConversationFragment::resend,
                        showImages = this@BaseConversationFragment::showImages),
                        predicate = {
                            hasMessageType(it, "image") && isSelfMessage(it)
                        }),
                MessageCard(binder = SelectableImageBinder(this::userSelect,
                        showImages = this::showImages),
                        predicate = {
                            hasMessageType(it, "image") && !isSelfMessage(it)
                        }),
                MessageCard(binder = SelfVoiceResendBinder(isAllowed, this::resend),
                        predicate = {
                            hasMessageType(it, "voice") && isSelfMessage(it)
                        }),
                MessageCard(binder = SelectableVoiceBinder(this::userSelect),
                        predicate = {
                            hasMessageType(it, "voice") && !isSelfMessage(it)
                        })
        )
    }

    /**
     * Opens a gallery of every image message from getConversationList, positioned at the tapped
     * one. For example, with images [A, B, C] and B tapped, the index is 1 and the preview opens
     * there with downloads disabled. If indexOf returns -1, only the tapped message's content is
     * shown.
     */
    fun showImages(messageEntity: MessageEntity) {
        val collected = getConversationList().filter {
            it.message.type == "image"
        }
        val index = collected.indexOf(messageEntity)
        if (index == -1) {
            ImagePreview.ImagePreviewBuilder(context,
                    listOf(messageEntity.message.content)).show()
        } else {
            ImagePreview.ImagePreviewBuilder(context,
                    collected.map {
                        it.message.content

                    })
                    .setPosition(index).setEnableDownload(false).show()
        }
    }

    /**
     * Hidden views use INVISIBLE rather than GONE, so the input row keeps its size when switching.
     * Entering voice mode hides the keyboard panel, and leaving it focuses the text field.
     */
    private fun setVoiceMode(voiceMode: Boolean) {
        if (!voiceMode) {
            voiceToggleBtn.isSelected = false
            holdToTalkBtn.visibility = View.INVISIBLE
            editText.visibility = View.VISIBLE
            editText.requestFocus()
        } else {
            voiceToggleBtn.isSelected = true
            inputLayout.hideKeyboardPanel(true)
            holdToTalkBtn.visibility = View.VISIBLE
            editText.visibility = View.INVISIBLE
        }
    }

    /**
     * The home/up item finishes the host activity; any other item returns false so other handlers
     * can see it.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results to the two-argument
        // onRequestPermissionsResult, which decides what the result means.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled result ends handling for every request code; the sticker branch additionally
        // requires RESULT_OK.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        when (requestCode) {
            REQUEST_PICK_MEDIA -> {
                val result = DefaultPickerLauncher.getResult(intent)
                // A single tracking event is sent for the whole batch, and then each item is sent
                // separately.
                if (result.size > 0) {
                    trackEvent(this@BaseConversationFragment, ZimEventNames.videoMessageSendAlbum)
                    result.map {
                        // This return leaves onActivityResult itself, not just the lambda, so a
                        // detached fragment sends none of the remaining items.
                        val context = context ?: return
                        // Paths starting with "content:" are already URIs and are parsed directly;
                        // anything else is treated as a file path and wrapped through the
                        // FileProvider.
                        val uri = if (it.path.startsWith("content:")) Uri.parse(it.path) else FileProvider.getUriForFile(context, "${context.applicationInfo.packageName}.zanim.fileprovider", File(it.path))

                        // Integer division truncates, so a duration of 15999 becomes 15.
                        val duration = (it.duration / 1000).toInt()

                        // Video is checked first, then the MimeType.getType check selects voice,
                        // and everything else is sent as an image. Only video carries
                        // CONTENT_DATA, whose size is divided by 1024 as a Long before conversion,
                        // so 1500 becomes 1.0.
                        if (MimeType.isVideo(it.mimeType)) {
                            sendMediaMessage(uri, "video",
                                    mapOf("CONTENT_DATA" to MessageMedia(it.path, "", (it.size / 1024).toDouble(), duration)))
                        } else if (MimeType.getType(it.mimeType) == 3) {
                            sendMediaMessage(uri, "voice")
                        } else {
                            sendMediaMessage(uri, "image")
                        }
                    }
                }
            }

            REQUEST_TAKE_PHOTO -> {
                // A null or empty imagePath means no photo was prepared, so nothing is sent.
                val path = imagePath ?: return
                if (path.isEmpty()) {
                    return
                }
                val context = context ?: return
                val uri = FileProvider.getUriForFile(context, "${context.applicationInfo.packageName}.zanim.fileprovider", File(path))
                sendMediaMessage(uri, "image")
            }

            REQUEST_TAKE_VIDEO -> {
                val context = context ?: return
                // A null intent sends nothing. Missing time or size extras default to 0, and both
                // are truncated by integer division like the picker values.
                if (intent != null) {
                    trackEvent(this@BaseConversationFragment, ZimEventNames.videoMessageSendTranscribe)
                    val videoPath = intent.getStringExtra(VideoRecordActivity.videoUrlKey)
                    val videoImagePath = intent.getStringExtra(VideoRecordActivity.thumbKey)
                    val videoTime = (intent.getLongExtra(VideoRecordActivity.timeKey, 0) / 1000).toInt()
                    val size = intent.getLongExtra(VideoRecordActivity.sizeKey, 0L) / 1024

                    val videoUri = FileProvider.getUriForFile(context, "${context.applicationInfo.packageName}.zanim.fileprovider", File(videoPath))
                    sendMediaMessage(videoUri, "video", mapOf("CONTENT_DATA" to MessageMedia(videoPath, videoImagePath, size.toDouble(), videoTime)))
                }
            }

            REQUEST_ADD_STICKER -> if (resultCode == Activity.RESULT_OK) {
                stickerManager.refreshSticker()
            }

            // Each missing level (intent, extras or the "content" string) ends handling; otherwise
            // the returned text replaces the input field's contents.
            REQUEST_INPUT_CONTENT -> {
                intent ?: return
                val data = intent.extras ?: return
                val content = data.getString("content") ?: return
                editText.setText(content)
            }
        }
    }
}
