/*
 * Runs a chat conversation screen: it shows the presenter's paged message list and turns every
 * user action into a ConversationPresenter send call. Actions include typed text, quick-reply
 * broadcasts, stickers, hold-to-talk voice, camera photos, gallery picks and recorded video. A
 * private factory builds the activity-scoped presenters from the fragment arguments, and a class
 * linker picks one binder per message by type, sender side and the side-B setting. Setup is split
 * by lifecycle: onAttach reads arguments, gets the presenters and registers the quick-reply
 * receiver that onDetach unregisters; onViewCreated wires views, listeners and LiveData observers
 * and starts the conversation unless it is expired. Results from started activities return through
 * onActivityResult, keyed by request code.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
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
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dornevik.kdt.sticker.StickerClickListener
import com.dornevik.kdt.sticker.StickerEmotionManager
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.IMCore
import com.youzan.mobile.zanim.IMTracker
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.TrackEvent
import com.youzan.mobile.zanim.config.IMConversationConfig
import com.youzan.mobile.zanim.frontend.activity.VideoRecordActivity
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.conversation.binder.CardTextBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.CheckOrderBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.EvaluationBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.FaqClickableBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.FaqPlainBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.FaqSideBBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.GoodsToSendBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.MultiCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.NewsBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.NoticeBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OrderDetailBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherEvaluationMiniProgramBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherImageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherLinkCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherMiniProgramBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherTextBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherVideoBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfEvaluationMiniProgramBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfImageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfLinkCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfMiniProgramBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfTextBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfVideoBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SimpleMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SourceGoodsBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SourceOrderBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SourcePageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.UnsupportedMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.evaluation.EvaluationItem
import com.youzan.mobile.zanim.frontend.conversation.remote.response.RecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.SaveEvaluationResponse
import com.youzan.mobile.zanim.frontend.conversation.toolbox.SummaryToolboxItem
import com.youzan.mobile.zanim.frontend.conversation.toolbox.ToolboxItem
import com.youzan.mobile.zanim.frontend.conversation.toolbox.ToolboxManager
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyGuideActivity
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyInlineAdapter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyListPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySettings
import com.youzan.mobile.zanim.frontend.summary.SummaryDialogFragment
import com.youzan.mobile.zanim.frontend.view.ConversationItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImagePreviewer
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.picker.MediaPicker
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MediaType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zaninput.EmotionEventListener
import com.youzan.mobile.zaninput.ZanInputLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import org.json.JSONObject
import permissions.dispatcher.PermissionRequest
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Conversation Fragment.
 */
@SuppressLint("CheckResult")
open class ConversationFragment : IMBaseFragment() {

    /**
     * Identity values read from the arguments by getInfo. Only conversationId is readable from
     * outside; the private properties still take part in the equals, hashCode and toString that
     * the data class generates.
     */
    data class Info constructor(private val userId: String?,
                                private val userType: String?,
                                private val nickname: String?,
                                private val avatar: String?,
                                val conversationId: String)

    /**
     * Error handler handed to ConversationPresenter by viewModelFactory. It prints the trace and
     * shows the network toast only while there is an activity and the fragment is added, so a
     * failure that arrives after the fragment has left the screen shows nothing.
     */
    private val onMessageFailed = { t: Throwable ->
        t.printStackTrace()
        activity?.let {
            if (isAdded) {
                Toast.makeText(it, R.string.zanim_network_error_please_check,
                        Toast.LENGTH_SHORT)
                        .show()
            }
        }

    }

    /**
     * Paged message source from the presenter, observed in onViewCreated and fed to the adapter
     * with submitList.
     */
    private var messagePagingLive: LiveData<PagedList<MessageEntity>>? = null
    private var recyclerView: RecyclerView? = null
    private var voiceToggleBtn: View? = null
    private var extraBtn: View? = null
    private var sendBtn: View? = null
    private var holdToTalkBtn: View? = null
    /**
     * Assigned in onViewCreated. The summary toolbox callbacks and the summaryCategory observer
     * change its visibility, so neither may run before the view exists.
     */
    lateinit var progressBar: View
    private var inputLayout: ZanInputLayout? = null
    private var editText: EditText? = null
    private var touchToTalkExecutor: TouchToTalkExecutor? = null
    private var toolboxManager: ToolboxManager? = null
    private var expireView: TextView? = null
    private var quickReplyPresenter: QuickReplyListPresenter? = null
    private var searchPresenter: QuickReplySearchPresenter? = null
    private var adapter: ConversationAdapter? = null
    private var searchInlineAdapter: QuickReplyInlineAdapter? = null
    private var recyclerViewSearch: RecyclerView? = null
    /**
     * Cleared by TextSenderReceiver while it writes a selected quick reply into the edit box, so
     * that programmatic change does not start an inline search for the text just chosen.
     */
    private var isSearchEnabled = true
    /**
     * Written by capturePhoto before the camera starts and read when the result with request code
     * 2 comes back; both steps must see the same value.
     */
    private var photoPath: String? = null
    private var toolbar: Toolbar? = null
    /**
     * Set in onAttach; every view callback that uses it relies on onAttach having found an
     * activity.
     */
    lateinit var presenter: ConversationPresenter
    private var wechatAppAlertDialog: android.support.v7.app.AlertDialog? = null

    private var stickerManager: StickerEmotionManager? = null

    /**
     * Id given to the locally built goods_to_send message in viewModelFactory, keeping it apart
     * from ids of messages that came from storage or the server.
     */
    private val sentinelId = -1L

    /**
     * Registered in onAttach for the two quick-reply actions and unregistered in onDetach; the
     * pairing keeps one registration per attach.
     */
    private val textSenderReceiver = TextSenderReceiver()
    /**
     * Read lazily on first use; when the getter returns null, setupToolbar and openUserProfile do
     * nothing.
     */
    private val conversationConfig: IMConversationConfig? by lazy { ImConfigGetter.instance.getConfig() }

    /**
     * inBlackList.
     */
    private var inBlackList = false

    /**
     * Tracks the conversation view with the common tracker params plus the controller name, and
     * enables the options menu so the home button reaches onOptionsItemSelected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IMTracker.track(this, TrackEvent.CONVERSATION_VIEW, IMTracker.commonParams() + ("controllerName" to "ConversationFragment"))
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        Log.i("ZanIM", "ConversationFragment onAttach()")
        super.onAttach(context)
        // Arguments are required and a missing bundle throws at once. With no activity the method
        // returns early and presenter stays uninitialized.
        val arguments = arguments ?: throw RuntimeException("please init it by # ${javaClass.simpleName}.newInstance(getIntent().argmuments) #")
        val activity = this.activity ?: return

        /**
         * in_black_list
         */
        inBlackList = arguments.getBoolean("in_black_list", false)

        // The presenters are scoped to the activity, so they outlive a configuration change;
        // viewModelFactory builds each one only on the first request, and later calls return the
        // existing instance.
        presenter = ViewModelProviders.of(activity, viewModelFactory)[ConversationPresenter::class.java]
        val side = Factory.get().settings.isSideB
        Log.i("ZanIM", "from side B = $side")

        quickReplyPresenter = ViewModelProviders.of(activity, viewModelFactory)[QuickReplyListPresenter::class.java]
        searchPresenter = ViewModelProviders.of(activity, viewModelFactory)[QuickReplySearchPresenter::class.java]
        // The inline quick-reply list adapter needs the list presenter, which was obtained on the
        // line above, so the non-null assertion holds here.
        searchInlineAdapter = QuickReplyInlineAdapter(context, quickReplyPresenter!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("SELECT_QUICKREPLY")
        intentFilter.addAction("SEND_QUICKREPLY")
        LocalBroadcastManager.getInstance(context).registerReceiver(textSenderReceiver, intentFilter)
        // When opened from a notification with a non-empty fans type and a non-zero fans id, the
        // conversation info is fetched. Success clears from_notification in the same arguments
        // bundle, so a later attach with that bundle does not fetch again. Errors are only
        // printed.
        if (arguments.getBoolean("from_notification", false)) {
            val fansType = arguments.getString("fans_type")
            val fansId = arguments.getLong("fans_id")
            if (fansType != null && fansId != 0L && !TextUtils.isEmpty(fansType)) {
                Factory.get().api.fetchConversationInfo(fansId.toString(), fansType, arguments.getString("channel"), true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe({ arguments.putBoolean("from_notification", false) }, { it.printStackTrace() })
            }
        }
    }

    /**
     * The receiver is unregistered before super.onDetach, while context is still available.
     */
    override fun onDetach() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(textSenderReceiver)
        }
        super.onDetach()
    }

    /**
     * Open hook for the toolbox panel; subclasses may return other items. The default gives one
     * summary item whose click asks the presenter to load the summary category, with callbacks
     * that show and hide progressBar. The loaded category arrives through the summaryCategory
     * observer set up in onViewCreated.
     */
    open fun getToolboxItems(): List<ToolboxItem> {
        val summaryItem = SummaryToolboxItem {
            activity?.let {
                presenter.loadSummaryCategory(it,
                        { progressBar.visibility = View.VISIBLE },
                        { progressBar.visibility = View.GONE })
            }
        }
        summaryItem.bind(this)
        return listOf(summaryItem)
    }

    /**
     * Click handler for binders of messages from the other side. It opens the sender's profile
     * only when both sender id and sender type are present; otherwise the click does nothing.
     */
    private fun dispatchUserSelected(messageEntity: MessageEntity) {
        val senderId = messageEntity.message.senderId
        val senderType = messageEntity.message.senderType
        if (senderId != null && senderType != null) {
            openUserProfile(senderId, senderType)
        }
    }

    /**
     * Handler for clickable FAQ entries. The send runs on the io scheduler, and neither its result
     * nor its error is acted on here.
     */
    private fun onFAQClick(messageEvent: MessageFAQ.FAQEntity) {
        presenter.sendFaq(messageEvent)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ }, { })
    }

    /**
     * Given to EvaluationBinder as its submit callback; RemoteTransformer is applied with this
     * fragment's context.
     */
    private fun submitResult(evaluationItems: List<EvaluationItem>):
            Observable<SaveEvaluationResponse> {
        return presenter.saveEvaluation(evaluationItems)
                .compose(RemoteTransformer<SaveEvaluationResponse>(context))
    }

    /**
     * Given to EvaluationBinder to load records for the listed consult ids, with the same
     * RemoteTransformer wrapping as submitResult.
     */
    private fun getRecordList(consultIds: List<Long>): Observable<RecordListResponse> {
        return presenter.getRecordList(consultIds)
                .compose(RemoteTransformer<RecordListResponse>(context))
    }

    /**
     * Open so subclasses can style the toolbar; the default delegates to the conversation config
     * and does nothing without one.
     */
    open fun setupToolbar(toolbar: Toolbar) {
        conversationConfig?.setupToolbar(toolbar)
    }

    /**
     * Open hook; the default needs both a config and a context, otherwise nothing happens.
     */
    open fun openUserProfile(userId: String, userType: String) {
        conversationConfig?.let { context?.let { c -> it.openUserProfile(c, userId, userType) } }
    }

    /**
     * Throws IllegalArgumentException without arguments. conversationId is cast to a non-null
     * String, so a missing key also fails; the other four keys may be absent and become null.
     */
    fun getInfo(): Info {
        val arguments = arguments ?: throw IllegalArgumentException("Arguments omit")
        return Info(
                arguments["userId"] as String?,
                arguments["userType"] as String?,
                arguments["nickname"] as String?,
                arguments["userAvatar"] as String?,
                arguments["conversationId"] as String
        )
    }

    /**
     * Chooses the binder class for each message. Every class it returns must be among those
     * registered on the adapter in onViewCreated. Self/other pairs depend on message.isSelf, and
     * unknown types fall back to UnsupportedMessageBinder.
     */
    private val messageViewDelegate = object : ClassLinker<MessageEntity> {
        override fun index(position: Int, message: MessageEntity):
                Class<out ItemViewBinder<MessageEntity, *>> {
            val messageType = message.message.messageType
            val isSideB = Factory.get().settings.isSideB
            return when (messageType) {
                "persistnotice" -> NoticeBinder::class.java
                "multicard" -> MultiCardBinder::class.java
                "sourcecard" -> {
                    // Source cards need a MessageSourceCard under CONTENT_DATA in the extras; the
                    // cast fails if it is missing. An unknown sourceType falls back to the
                    // unsupported binder.
                    val messageSourceCard = message.extras["CONTENT_DATA"] as MessageSourceCard
                    when (messageSourceCard.sourceType) {
                        "page" -> SourcePageBinder::class.java
                        "goods" -> SourceGoodsBinder::class.java
                        "order" -> SourceOrderBinder::class.java
                        else -> UnsupportedMessageBinder::class.java
                    }
                }
                "notice" -> NoticeBinder::class.java
                "miniprogrampage" -> if (message.message.isSelf) SelfMiniProgramBinder::class.java else OtherMiniProgramBinder::class.java
                "card_text" -> CardTextBinder::class.java
                "faq" -> {
                    // On side B every FAQ uses FaqSideBBinder. Otherwise a robot sender gets the
                    // plain binder and any other sender gets the clickable one, whose clicks go to
                    // onFAQClick.
                    if (isSideB) {
                        FaqSideBBinder::class.java
                    } else {
                        if (presenter.isRobot(message.message.senderType)) FaqPlainBinder::class.java else FaqClickableBinder::class.java
                    }
                }
                "card" -> if (message.message.isSelf) SelfCardBinder::class.java else OtherCardBinder::class.java
                "link", "text" -> if (message.message.isSelf) SelfTextBinder::class.java else OtherTextBinder::class.java
                "news" -> NewsBinder::class.java
                "event" -> NoticeBinder::class.java
                "image" -> if (message.message.isSelf) SelfImageBinder::class.java else OtherImageBinder::class.java
                "video" -> {
                    // Writes the presenter's media size into the message each time the adapter
                    // asks for this row's binder, so the video binders see the current size when
                    // they bind.
                    message.message.mediaWidth = presenter.mediaWidth
                    message.message.mediaHeight = presenter.mediaHeight
                    if (message.message.isSelf) SelfVideoBinder::class.java else OtherVideoBinder::class.java
                }
                "voice" -> if (message.message.isSelf) SelfVoiceBinder::class.java else OtherVoiceBinder::class.java
                "order_detail" -> OrderDetailBinder::class.java
                "goods_to_send" -> GoodsToSendBinder::class.java
                "evaluation" -> if (isSideB) {
                    NoticeBinder::class.java
                } else {
                    EvaluationBinder::class.java
                }
                "check_order" -> CheckOrderBinder::class.java
                "linkcard" -> if (message.message.isSelf) SelfLinkCardBinder::class.java else OtherLinkCardBinder::class.java
                "evaluation_miniprogrampage" -> if (message.message.isSelf) {
                    SelfEvaluationMiniProgramBinder::class.java
                } else {
                    OtherEvaluationMiniProgramBinder::class.java
                }
                else -> UnsupportedMessageBinder::class.java
            }
        }
    }

    /**
     * Builds the three presenter types used by this fragment and throws for any other class. The
     * result is cast to T without a check, which holds because each branch is chosen by
     * isAssignableFrom on modelClass.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            val activity = this@ConversationFragment.activity ?: throw IllegalArgumentException("Activity Cannot be null")
            return if (ConversationPresenter::class.java.isAssignableFrom(modelClass)) {
                // channel and conversationId must be present as Strings, or the casts fail;
                // senderAvatar may be absent.
                val arguments = arguments!!
                val channel = arguments["channel"] as String
                val conversationId = arguments["conversationId"] as String
                val senderAvatar = arguments["senderAvatar"] as String?
                val initialMessages = mutableListOf<Message>()
                // An optional goods JSON in the arguments becomes one initial message. For
                // example, {"img_url":"a.png","title":"Shoe","price":"9.9"} yields content with
                // cover a.png, title Shoe, desc 9.9 and the default link. Malformed JSON makes the
                // JSONObject constructor throw.
                val productInfo = arguments.getString("goods", "")
                if (!productInfo.isNullOrEmpty()) {
                    val productJson = JSONObject(productInfo)
                    val content = Factory.get().gson.toJson(mapOf(
                            "cover" to productJson.optString("img_url", ""),
                            "title" to productJson.optString("title", ""),
                            "desc" to productJson.optString("price", ""),
                            "link" to productJson.optString("link", "https://shop.example")
                    ))
                    // The initial message uses the sentinel id, is marked as self, gets the
                    // current time for both send and create time, and gets a fresh random
                    // clientNo.
                    initialMessages.add(Message(sentinelId, "goods_to_send",
                            content, sendTime = System.currentTimeMillis(), createdAt = System.currentTimeMillis(),
                            isSelf = true,
                            consultId = this@ConversationFragment.arguments!!["conversationId"] as String,
                            clientNo = UUID.randomUUID().toString()))
                }
                // Optional quick-share content and its type are passed to the presenter unchanged;
                // both may be null.
                val shareContent = arguments["quick_share_content"] as String?
                val shareContentType = arguments["quick_share_content_type"] as String?
                ConversationPresenter(activity.application, conversationId, channel, initialMessages,
                        shareContent, shareContentType, onMessageFailed)
            } else if (QuickReplyListPresenter::class.java.isAssignableFrom(modelClass)) {
                // Both quick-reply presenters need IMCore to be initialized, since the core is
                // asserted non-null to reach its database.
                QuickReplyListPresenter(activity.application, QuickReplyRepository(IMCore.get()!!
                        .storage.database))
            } else if (QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass)) {
                QuickReplySearchPresenter(activity.application, QuickReplyRepository(IMCore.get()!!.storage.database))
            } else {
                throw IllegalArgumentException("Not Accept modelClass $modelClass")
            } as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates the conversation layout without attaching it; every view looked up in
        // onViewCreated must exist in this layout.
        return inflater.inflate(R.layout.zanim_fragment_conversation, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no context the whole setup is skipped, leaving the view fields null.
        val context = this.context ?: return
        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar(toolbar!!)
        recyclerView = view.findViewById(R.id.conversation_view)
        editText = view.findViewById(android.R.id.edit)
        voiceToggleBtn = view.findViewById(R.id.btn_voice_toggle)
        holdToTalkBtn = view.findViewById(R.id.btn_hold_to_talk)

        extraBtn = view.findViewById(R.id.btn_extra)
        sendBtn = view.findViewById(R.id.btn_send)
        inputLayout = view.findViewById(R.id.input_layout)
        expireView = view.findViewById(R.id.tv_expire_conversation)
        progressBar = view.findViewById(R.id.progressbar)
        toolboxManager = ToolboxManager(this)


        // The input layout's emotion manager must be a StickerEmotionManager, or this cast fails.
        // A sticker click sends the sticker. The add button opens AddEmoticonActivity with request
        // code 7, and onActivityResult refreshes the stickers on RESULT_OK.
        stickerManager = inputLayout!!.emotionManager as StickerEmotionManager
        stickerManager!!.setStickerClickListener(object : StickerClickListener {
            override fun clickSticker(sticker: Sticker) {
                presenter.sendSticker(sticker)
            }

            override fun clickAddBtn() {
                val intent = Intent(context, AddEmoticonActivity::class.java)
                startActivityForResult(intent, 7)
            }
        })
        recyclerViewSearch = view.findViewById(R.id.recyclerview_search)
        // The inline search list uses the adapter built in onAttach, with a vertical divider taken
        // from a drawable resource that is asserted to exist.
        recyclerViewSearch!!.adapter = searchInlineAdapter
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.zanim_item_divider)!!)
        recyclerViewSearch!!.addItemDecoration(itemDecoration)
        recyclerView?.setHasFixedSize(true)
        // The list layout manager is set before the adapter is attached further down.
        recyclerView?.layoutManager = SmoothScrollLayoutManager(context)

        recyclerView?.itemAnimator = ConversationItemAnimator()
        // The host activity must be an AppCompatActivity. Its title comes from the title argument,
        // and the toolbar becomes its action bar with the up arrow shown.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.title = arguments?.getString("title", "")
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The mini-program alert is built once here; its only button dismisses it.
        wechatAppAlertDialog = android.support.v7.app.AlertDialog.Builder(activity!!)
                .setTitle(R.string.zanim_miniprogram_alert_title)
                .setMessage(R.string.zanim_miniprogram_alert_message)
                .setPositiveButton(R.string.zanim_i_know) { _, _ ->
                    wechatAppAlertDialog!!.dismiss()
                }.create()
        adapter = ConversationAdapter()
        // Click action for self-side binders. It sends the message content again, keeping the
        // message's clientNo: text through sendText, media through sendMedia with the content
        // parsed as a Uri and the extras, evaluation mini program pages through their own call,
        // and any other type through sendMessage. The clientNo must not be null.
        val messageClickAction: (MessageEntity) -> Unit = { messageEntity ->
            val message = messageEntity.message
            when (message.messageType) {
                "text" -> {
                    presenter.sendText(message.content, message.clientNo!!)
                }
                "image", "voice", "video" -> presenter.sendMedia(Uri.parse(message.content), message.messageType, messageEntity.extras, message.clientNo!!)
                "evaluation_miniprogrampage" -> {
                    presenter.sendEvaluationMiniProgram(message.content)
                }
                else -> presenter.sendMessage(message.content, message.messageType, message.clientNo!!)
            }
        }
        // Sending a goods_to_send card resends its JSON content as a card message.
        val goodsClickAction: (Message) -> Unit = { message ->
            presenter.sendMessage(message.content, "card")
        }
        // One MessageEntity type maps to many binders. The order here does not matter, because
        // messageViewDelegate returns the binder class directly.
        adapter!!.register(MessageEntity::class.java)
                .to(SelfTextBinder(messageClickAction), OtherTextBinder(::dispatchUserSelected),
                        SelfVoiceBinder(messageClickAction), OtherVoiceBinder(::dispatchUserSelected),
                        SelfImageBinder(messageClickAction, true, ::showImages),
                        OtherImageBinder(::dispatchUserSelected, true, ::showImages),
                        SelfVideoBinder(messageClickAction), OtherVideoBinder(::dispatchUserSelected),
                        SelfCardBinder(messageClickAction), OtherCardBinder(::dispatchUserSelected),
                        SelfMiniProgramBinder(messageClickAction), OtherMiniProgramBinder(::dispatchUserSelected),
                        SelfLinkCardBinder(messageClickAction), OtherLinkCardBinder(::dispatchUserSelected),
                        FaqPlainBinder(), FaqClickableBinder(::onFAQClick),
                        FaqSideBBinder(), SelfEvaluationMiniProgramBinder(messageClickAction),
                        OtherEvaluationMiniProgramBinder(messageClickAction),
                        NoticeBinder(), NewsBinder(messageClickAction), MultiCardBinder(messageClickAction),
                        GoodsToSendBinder(goodsClickAction), OrderDetailBinder(),
                        EvaluationBinder(::submitResult, ::getRecordList),
                        SimpleMessageBinder(), SourceGoodsBinder(), SourceOrderBinder(), SourcePageBinder(), CheckOrderBinder(),
                        CardTextBinder(arguments!!["conversationId"] as String),
                        UnsupportedMessageBinder())
                .withClassLinker(messageViewDelegate)
        // The IME send action sends trimmed, non-empty text and consumes the event. Empty text, or
        // any other action, returns false so the default handling runs.
        editText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val textToSend = editText!!.text.toString().trim()
                if (!TextUtils.isEmpty(textToSend)) {
                    sendTextMessage(textToSend)
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        // Flips between voice and text input, using the button's selected state as the current
        // mode.
        voiceToggleBtn!!.setOnClickListener {
            toggleInput(!voiceToggleBtn!!.isSelected)
        }
        inputLayout!!.setEmotionEventListener(object : EmotionEventListener {
            override fun onPanelHidden() {
                // nothing to do.
            }

            // Opening the emotion panel while in voice mode switches back to text input, so the
            // edit box and panel show together.
            override fun onPanelShown(show: Boolean) {
                if (voiceToggleBtn!!.isSelected) {
                    toggleInput(false)
                }
            }
        })
        // Forces text mode, then shows the toolbox view built by ToolboxManager inside the input
        // layout.
        extraBtn!!.setOnClickListener {
            toggleInput(false)
            inputLayout!!.showCustomView(toolboxManager!!.toolboxView)
        }
        // Same trim-and-skip-empty rule as the IME send action.
        sendBtn!!.setOnClickListener {
            val textToSend = editText!!.text.toString().trim()
            if (!TextUtils.isEmpty(textToSend)) {
                sendTextMessage(textToSend)
            }
        }
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // nothing to do.
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // nothing to do.
            }

            // Shows the send button only when the trimmed text is non-empty, and the extra button
            // otherwise; for example "  " counts as empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = s.trim()
                if (TextUtils.isEmpty(text)) {
                    extraBtn!!.visibility = View.VISIBLE
                    sendBtn!!.visibility = View.GONE
                } else {
                    extraBtn!!.visibility = View.GONE
                    sendBtn!!.visibility = View.VISIBLE
                }
                // Inline quick-reply search runs only when it is not paused by TextSenderReceiver,
                // is enabled in the quick-reply settings and the app is on side B. Empty text
                // clears the list instead of searching.
                if (isSearchEnabled && QuickReplySettings.isInlineSearchEnabled(activity!!) &&
                        Factory.get().settings.isSideB) {
                    if (!TextUtils.isEmpty(text)) {
                        searchPresenter!!.search(text.toString(), true)
                    } else {
                        searchInlineAdapter!!.setData(ArrayList(), null)
                    }
                }
            }
        })
        recyclerView?.adapter = adapter
        // Watches list touches to hide the keyboard panel on a downward drag. It returns false so
        // the RecyclerView still scrolls.
        recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            private val mTouchSlop: Int
            private var mDownY = -1f

            init {
                val configuration = ViewConfiguration.get(context)
                mTouchSlop = configuration.scaledTouchSlop
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> mDownY = event.y
                    // Hides the panel once the finger has moved down by at least the touch slop
                    // from the down point. For example, with a slop of 24 px and a down at y=100,
                    // a move to y=124 hides it, while a move to y=90 does not.
                    MotionEvent.ACTION_MOVE -> if (event.y - mDownY >= mTouchSlop) {
                        inputLayout!!.hideKeyboardPanel(true)
                    }
                    else -> {
                    }
                }
                return false
            }
        })
        // Each new paged list replaces the adapter's list; the value is asserted non-null.
        messagePagingLive = presenter.messageList
        messagePagingLive!!.observe(this, Observer {
            adapter!!.submitList(it!!)
        })
        // A send failure shows a toast and puts the failure text into expireView, making it
        // visible.
        presenter.sendFailure.observe(this, Observer {
            Toast.makeText(context, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
            expireView!!.visibility = View.VISIBLE
            expireView!!.text = it
        })
        // The value is asserted non-null. The toast shows only when the session has expired.
        // expireView follows the value and always gets the expired text, even when it is hidden.
        presenter.sessionExpired.observe(this, Observer {
            if (it!!) {
                Toast.makeText(context, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
            }
            expireView!!.visibility = if (it) View.VISIBLE else View.GONE
            expireView!!.text = getString(R.string.zanim_session_expired)
        })
        // Reacts to the summary category loaded through the toolbox item. The progress bar is
        // hidden, and nothing more happens until a consult id is known. The tag check keeps to one
        // dialog at a time. The dialog opens unless the timeout argument is true while the close
        // type is not "system": with timeout true and closeType "user" no dialog appears, while
        // timeout false always opens it.
        presenter.summaryCategory.observe(this, Observer {
            if (it != null) {
                progressBar.visibility = View.GONE
                val consultId = presenter.consultIdContainer.value ?: return@Observer
                if (fragmentManager?.findFragmentByTag("summaryDialog") == null) {
                    if (arguments?.getBoolean("timeout") != true || presenter.closeType.value == "system") {
                        val summaryDialogFragment = SummaryDialogFragment()
                        val args = Bundle()
                        args.putString("KEY_CONVERSATION_ID", presenter.conversationId)
                        args.putLong("KEY_CONSULT_ID", consultId)
                        args.putBundle("KEY_CATEGORY", it)
                        summaryDialogFragment.arguments = args
                        summaryDialogFragment.show(fragmentManager, "summaryDialog")
                    }
                }
            }
        })
        // An expired conversation shows expire_info, or the default expired text, and never calls
        // startConversation. Otherwise the saved edit_content is restored and the conversation
        // starts.
        val conversationExpired = arguments?.getBoolean("expired") ?: false
        expireView!!.visibility = View.GONE
        if (conversationExpired) {
            expireView!!.text = arguments?.getString("expire_info") ?: getString(R.string.zanim_session_expired)
            editText!!.setText("")
            expireView!!.visibility = View.VISIBLE
        } else {
            editText!!.setText(Editable.Factory.getInstance().newEditable(arguments?.getString("edit_content", "")))
            presenter.startConversation()
        }
        // When another agent has taken the conversation, the notice shows unless this user is in
        // the blacklist; an empty value changes nothing.
        presenter.receptedBy.observe(this, Observer<String> {
            if (!inBlackList && !TextUtils.isEmpty(it)) {
                expireView!!.setText(R.string.zanim_recepted_by_others)
                expireView!!.visibility = View.VISIBLE
            }
        })
        // Only non-empty results are shown, and only when quick replies are not hidden. An empty
        // result leaves the previous list in place, and the current trimmed text is passed for
        // matching.
        searchPresenter!!.searchResult.observe(this, Observer {
            if (it != null && !it.isEmpty() && !Factory.get().settings.isQuickReplyHidden) {
                searchInlineAdapter!!.setData(it, editText!!.text.toString().trim())
            }
        })
        // Touches on the hold-to-talk button go through the generated permission dispatcher, which
        // forwards them to holdToTalk. The listener returns false, so the button still gets its
        // own touch handling.
        touchToTalkExecutor = TouchToTalkExecutor(holdToTalkBtn!!)
        touchToTalkExecutor!!.setCallback(TouchToTalkCallback())
        holdToTalkBtn!!.setOnTouchListener { v, event ->
            ConversationFragmentPermissionsDispatcher.holdToTalkWithPermissionCheck(this, v, event)
            false
        }

        // On side B the quick-reply guide opens when the settings say it should still be shown.
        if (QuickReplySettings.shouldShowGuide(holdToTalkBtn!!.context) && Factory.get().settings.isSideB) {
            val guideIntent = Intent(context, QuickReplyGuideActivity::class.java)
            startActivity(guideIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is refreshed on every resume, including the first one right after
        // onViewCreated.
        presenter.refresh()

    }

    /**
     * Text mode shows and focuses the edit box. Voice mode hides the keyboard panel and shows the
     * hold button. INVISIBLE rather than GONE keeps both views' space, so the bar does not change
     * size when switching.
     */
    private fun toggleInput(showVoiceInput: Boolean) {
        if (!showVoiceInput) {
            voiceToggleBtn!!.isSelected = false
            holdToTalkBtn!!.visibility = View.INVISIBLE
            editText!!.visibility = View.VISIBLE
            editText!!.requestFocus()
        } else {
            voiceToggleBtn!!.isSelected = true
            inputLayout!!.hideKeyboardPanel(true)
            holdToTalkBtn!!.visibility = View.VISIBLE
            editText!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Monitor send text items click broadcast.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {
        /**
         * A SELECT_QUICKREPLY broadcast places the text in the edit box with the cursor at its end
         * while inline search is paused. Any other action, of which only SEND_QUICKREPLY is
         * registered, sends the content at once.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val content = intent.getStringExtra("content")
            if (action == "SELECT_QUICKREPLY") {
                isSearchEnabled = false
                editText!!.setText(content)
                editText!!.setSelection(content.length)
                isSearchEnabled = true
            } else {
                sendTextMessage(content)
            }
        }
    }

    /**
     * Send a text message
     *
     * @param textContent content for send
     */
    private fun sendTextMessage(textContent: String) {
        // The edit box is cleared before sending; its text watcher then swaps the send button back
        // to the extra button.
        editText!!.text.clear()
        presenter.sendText(textContent)
    }

    /**
     * Entry point used by the permission dispatcher once recording is allowed; touchToTalkExecutor
     * must already be set in onViewCreated.
     */
    fun holdToTalk(v: View, e: MotionEvent) {
        touchToTalkExecutor!!.onTouch(v, e)
    }

    /**
     * Previews a single image whose URL is the message content.
     */
    fun showImages(messageEntity: MessageEntity) {
        val urls = mutableListOf<String>()
        val mediaUrl = messageEntity.message.content
        urls.add(mediaUrl)
        ImagePreviewer.Builder<Any>(context, urls).show()
    }

    /**
     * Reached through the permission dispatcher from capturePhoto. With no camera app a toast is
     * shown instead. The output Uri uses the authority packageName + ".zanim.fileprovider", which
     * must match a provider declared for the app, and the result returns with request code 2.
     */
    fun takePhoto(photoFile: File) {
        context?.let { context ->
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (cameraIntent.resolveActivity(context.packageManager) != null) {
                val uri = FileProvider.getUriForFile(context, "${context.applicationInfo.packageName}.zanim.fileprovider", photoFile)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(cameraIntent, 2)
            } else {
                Toast.makeText(context, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Creates an image file for the camera to write into, saves its path to photoPath
     * and asks for the camera with a permission check.
     *
     * @param view The pressed view.
     */
    fun capturePhoto(view: View) {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // createTempFile inserts a unique part between prefix and suffix, so two photos taken in
        // the same second get different files. If getExternalFilesDir returns null, the file goes
        // to the default temp directory.
        val imageFileName = "PNG_" + timeStamp + "_"
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",  /* suffix */
                storageDir      /* directory */
        )
        // The path is saved before the permission check, so onActivityResult can rebuild the Uri
        // when the camera returns.
        photoPath = image.absolutePath
        ConversationFragmentPermissionsDispatcher.takePhotoWithPermissionCheck(this, image)
    }

    /**
     * Selects photos or videos from the gallery.
     *
     * @param view The pressed view.
     */
    fun pickMedia(view: View) {
        // Without a loaded config, the picker opens at once with defaults: images and video, up to
        // 9 items. Otherwise it opens once with the loaded config response. In
        // that case video is allowed only if isVideoEnabled, and without video only 1 image may be
        // picked.
        val config = presenter.config.value
        if (config?.response == null) {
            MediaPicker.builder().mediaOption(MediaOption.IMAGE_AND_VIDEO)
                    .mimeTypes(MediaType.ofAll())
                    .maxSelectNum(9)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .previewImage(true).previewVideo(true).previewAudio(true).isCamera(true).compressMaxKb(1024)
                    .maxImageSide(2018).thumbWidth(160).thumbHeight(160).isGif(false).selectedMedia(ArrayList())
                    .videoMaxSecond(15).videoMaxSize(10485760).enableSound(false).forResult(this@ConversationFragment, 1, 1)
        }
        config.let {
            it?.response?.let { data ->
                val show = data.isVideoEnabled
                MediaPicker.builder().mediaOption(MediaOption.IMAGE_AND_VIDEO)
                        .mimeTypes(if (show) MediaType.ofAll() else MediaType.ofImage())
                        .maxSelectNum(if (show) 9 else 1)
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .previewImage(true).previewVideo(true).previewAudio(true).isCamera(true).compressMaxKb(1024)
                        .maxImageSide(2018).thumbWidth(160).thumbHeight(160).isGif(false).selectedMedia(ArrayList())
                        .videoMaxSecond(15).videoMaxSize(10485760).enableSound(false).forResult(this@ConversationFragment, 1, 1)
            }
        }
    }

    /**
     * Shows a dialog to explain the reason you should grant read_ex_storage permission.
     *
     * @param request The permission request.
     */
    fun showRationaleForReadStorage(request: PermissionRequest) {
        // Allow continues the pending permission request and Deny cancels it; the rationale
        // methods below follow the same pattern.
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { dialog, button -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { dialog, button -> request.cancel() }
                .show()
    }

    /**
     * Shows a dialog to explain the reason you should grant write_ex_storage permission.
     *
     * @param request The permission request.
     */
    fun showRationaleForWriteStorage(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { dialog, button -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { dialog, button -> request.cancel() }
                .show()
    }

    /**
     * Shows a dialog to explain the reason you should grant record permission.
     *
     * @param request The permission request.
     */
    fun showRationaleForRecordAudio(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_record_audio)
                .setPositiveButton(R.string.zanim_allow) { dialog, button -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { dialog, button -> request.cancel() }
                .show()
    }

    /**
     * Shows a dialog to explain the reason you should grant camera permission.
     *
     * @param request The permission request.
     */
    fun showRationaleForCamera(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_camera_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { dialog, button -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { dialog, button -> request.cancel() }
                .show()
    }

    /**
     * Clients can call this method to express that user has deny read_ex_storage permission.
     */
    fun onReadStorageDenied() {
        // Called when the user denies storage reading; a toast points to the settings.
        Toast.makeText(context, R.string.zanim_cannot_read_external_storage_check_settings, Toast.LENGTH_SHORT).show()
    }

    fun recordVideo() {
        // Starts the in-app recorder with request code 5; onActivityResult reads the path, cover,
        // duration and size it returns.
        startActivityForResult(Intent(context, VideoRecordActivity::class.java), 5)
    }

    /**
     * Shows a dialog to explain the reason you should grant microphone and camera permission.
     *
     * @param request The permission request.
     */
    fun showRationaleForRecordVideo(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_record_audio_and_camera)
                .setPositiveButton(R.string.zanim_allow) { dialog, button -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { dialog, button -> request.cancel() }
                .show()
    }

    fun onRecordAudioDenied() {
        // Denied microphone permission gets the same toast as a failed microphone open.
        Toast.makeText(context, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles results by request code: 1 for the media picker, 2 for the camera, 5 for recorded
     * video and 7 for stickers. Code 3 writes returned text into the edit box, code 4 may finish
     * the activity, and code 6 is passed to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0 is Activity.RESULT_CANCELED, so no code is handled after a cancel. The RESULT_OK check
        // for code 7 therefore only rules out other non-zero codes.
        if (resultCode == 0) {
            return
        }
        when (requestCode) {
            // Sends the photo saved at photoPath as an image through the same FileProvider
            // authority used when it was taken.
            2 -> {
                context?.let {
                    val authority = "${it.applicationInfo.packageName}.zanim.fileprovider"
                    val photoFileUri = FileProvider.getUriForFile(it, authority, File(photoPath))
                    presenter.sendMedia(photoFileUri, "image")
                }
            }
            // Each picked item is sent on its own and classified by mime type. Duration goes from
            // milliseconds to whole seconds and size from bytes to KB: 15300 ms becomes 15 and
            // 2097152 bytes becomes 2048.0. A video carries a MessageVideo with an empty cover
            // path.
            1 -> {
                val matissedMediaList = MediaPicker.obtainResult(data)
                if (matissedMediaList.size > 0) {
                    IMTracker.track(this@ConversationFragment,
                            TrackEvent.SEND_ALBUM_MEDIA)
                    matissedMediaList.forEach { matissedMedia ->
                        val context = context ?: return
                        val authority = "${context.applicationInfo.packageName}.zanim.fileprovider"
                        val uri = FileProvider.getUriForFile(context, authority, File(matissedMedia.path))
                        val duration = (matissedMedia.duration / 1000).toInt()
                        if (MediaType.isVideo(matissedMedia.mimeType)) {
                            presenter.sendMedia(uri, "video",
                                    mapOf("CONTENT_DATA" to MessageVideo(matissedMedia.path, "", (matissedMedia.size / 1024).toDouble(), duration)))
                        } else if (MediaType.getFileType(matissedMedia.mimeType) == 3) {
                            // audio file
                            presenter.sendMedia(uri, "voice")
                        } else {
                            presenter.sendMedia(uri, "image")
                        }
                    }
                }
            }
            // Puts a returned content string into the edit box; a missing string leaves it
            // unchanged.
            3 -> data?.extras?.let {
                it.getString("content")?.let {
                    editText!!.setText(it)
                }
            }
            // On a true result the host activity finishes with RESULT_OK and refresh_msg_list set;
            // false leaves it open.
            4 -> data?.extras?.let {
                val result = it.getBoolean("result", false)
                val context = activity ?: return@let
                if (result) {
                    context.setResult(Activity.RESULT_OK, Intent().putExtra("refresh_msg_list", true))
                    context.finish()
                }
            }
            7 -> {
                if (resultCode == Activity.RESULT_OK) {
                    stickerManager!!.refreshSticker()
                }
            }
            // A recorded video is tracked and sent with its cover, duration in whole seconds and
            // size in KB, for example 8900 ms becomes 8. Both default to 0 when their extras are
            // missing.
            5 -> {
                val context = context ?: return
                data?.let {
                    IMTracker.track(this@ConversationFragment,
                            TrackEvent.SEND_RECORDED_VIDEO)
                    val videoPath = it.getStringExtra(VideoRecordActivity.EXTRA_VIDEO_PATH)
                    val coverPath = it.getStringExtra(VideoRecordActivity.EXTRA_COVER_PATH)
                    val duration = (it.getLongExtra(VideoRecordActivity.EXTRA_DURATION, 0) / 1000).toInt()
                    val size = it.getLongExtra(VideoRecordActivity.EXTRA_SIZE, 0) / 1024
                    val content = MessageVideo(videoPath, coverPath, size.toDouble(), duration)
                    val authority = "${context.applicationInfo.packageName}.zanim.fileprovider"
                    val videoFileUri = FileProvider.getUriForFile(context, authority, File(videoPath))
                    presenter.sendMedia(videoFileUri, "video", mapOf("CONTENT_DATA" to content))
                }
            }
            // Lets the presenter react to the return from microphone settings; the result data is
            // not used.
            6 -> presenter.onMicSettingResult()
            else -> {
                // nothing to do.
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar up arrow closes the host activity; every other item is left unhandled.
        return when (item?.itemId) {
            android.R.id.home -> {
                activity?.finish()
                true
            }
            else -> false
        }
    }

    /**
     * Copy puts the item's content extra on the clipboard as plain text and confirms with a
     * snackbar when the view exists. Other items go to the superclass. The content extra must be a
     * String.
     */
    override fun onContextItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            return false
        }
        val itemId = item.itemId
        if (itemId == R.id.zanim_action_copy) {
            val content = item.intent.extras["content"] as String
            val context = context ?: return false
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("content", content)
            clipboard.primaryClip = clip
            view?.let {
                Snackbar.make(it, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT).show()
            }

            return true
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Receives hold-to-talk outcomes. A finished recording is sent as voice with its duration
     * under MEDIA_DURATION, a cancel sends nothing, and a failed microphone open shows a toast.
     */
    private inner class TouchToTalkCallback : TouchToTalkExecutor.Callback {

        override fun onRecordCanceled() {
            // nothing to do.
        }

        override fun onRecordFinished(file: File, duration: Long) {
            context?.let {
                val authority = "${it.applicationInfo.packageName}.zanim.fileprovider"
                val uri = FileProvider.getUriForFile(it, authority, file)
                presenter.sendMedia(uri, "voice",
                        mapOf("MEDIA_DURATION" to duration))
            }
        }

        override fun onOpenMicFailed() {
            context?.let {
                Toast.makeText(it, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object
}
