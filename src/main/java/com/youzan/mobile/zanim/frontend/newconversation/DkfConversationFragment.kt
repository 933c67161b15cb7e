/*
 * Runs a chat screen on top of BaseConversationFragment. It builds its presenters through an
 * activity-scoped view-model factory that reads the fragment arguments, then binds presenter
 * LiveData to the expiry banner, summary dialog, inline quick-reply search and announcement tip.
 * It also supplies the ordered list of message cards, whose predicates pick a binder for each
 * message type. Sends, resends, menu clicks, picker launches and activity results all pass to the
 * presenter. Setup is split across lifecycle calls: onAttach must create the presenters, register
 * the broadcast receiver and event channel, and load ConversationArgs before onViewCreated uses
 * them. onDetach and onDestroy undo that setup.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.FactoryImpl
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.createParams
import com.youzan.mobile.zanim.isImEnabled
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.notify.UiBinder as IMConversationConfig
import com.youzan.mobile.zanim.frontend.newconversation.ImConfigProvider
import com.youzan.mobile.zanim.config.GlobalSettings
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.util.subscribeSafely
import com.youzan.mobile.zanim.frontend.conversation.item.CheckOrderBinder
import com.youzan.mobile.zanim.frontend.conversation.item.CouponBinder
import com.youzan.mobile.zanim.frontend.conversation.item.FaqCustomerItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.FaqKeywordItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.GoodsToSendItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.HighNoticeItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.InviteCommentItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.MiniProgramEvaluationSelfItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.MiniProgramEvaluationTargetItemFactory
import com.youzan.mobile.zanim.frontend.conversation.item.ModifyOrderViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.NewsViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.NewsCardViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.OrderQueryViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.NoticeViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.RecommendGoodsViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.ResendableViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.OrderResendViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.NewsResendViewFactory
import com.youzan.mobile.zanim.frontend.conversation.item.ReceivedCompactBinder
import com.youzan.mobile.zanim.frontend.conversation.item.GoodsSourceBinder
import com.youzan.mobile.zanim.frontend.conversation.item.OrderSourceBinder
import com.youzan.mobile.zanim.frontend.conversation.item.PageSourceBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableTextBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableLinkBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableOrderBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelectableVideoBinder
import com.youzan.mobile.zanim.frontend.conversation.item.WeexCardBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelfVideoResendBinder
import com.youzan.mobile.zanim.frontend.conversation.item.SelfWeexCardBinder
import com.youzan.mobile.zanim.frontend.conversation.remote.response.consultation as heldConsultation
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.MessageCard
import com.youzan.mobile.zanim.frontend.newconversation.menubar.DkfMenuBarFragment
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarCoupon
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarItem
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarLink
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.MessageContext
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.MessageQueue
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.MessageQueueProcessor
import com.youzan.mobile.zanim.frontend.newconversation.revert.MessageRevertBusinessHintDialogFragment
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.DkfToolBox
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxProvider
import com.youzan.mobile.zanim.frontend.quickreply.AutoSearchSettings
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyGuideActivity
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyInlineSearchAdapter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyListPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepositoryImpl
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchPresenter
import com.youzan.mobile.zanim.frontend.summary.SummaryDialogFragment
import com.youzan.mobile.zanim.frontend.js.ZimJsBridge
import com.youzan.mobile.zanim.frontend.view.LinkMovementHelper
import com.youzan.mobile.zanim.frontend.view.VisibleItemScrollListener
import com.youzan.mobile.zanim.frontend.view.WeexRenderRegistry
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.ConversationId
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.util.ArrayList
import java.util.UUID

/**
 * Much of the behaviour branches on Factory.get().isNotUser and FactoryImpl.get().isUser.
 * Quick-reply search, the announcement tip and the recall hint appear only on the not-user side.
 * The self-service menu bar appears only on the user side.
 */
@SuppressLint("CheckResult")
open class DkfConversationFragment : BaseConversationFragment() {

    /**
     * Receives the two local broadcasts registered in onAttach and puts their "content" extra into
     * the input. SELECT_QUICKREPLY fills the editor without sending. Every other action, which
     * with this filter means SEND_QUICKREPLY, clears the input and sends the content.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val content = intent.getStringExtra("content")
            if (action == "SELECT_QUICKREPLY") {
                // Search is switched off while the text is set programmatically, so the
                // TextWatcher does not start a quick-reply search for the text that was just
                // picked. It is switched back on right after.
                searchEnabled = false
                editText.setText(content)
                // Places the cursor after the inserted text, so further typing appends to it.
                editText.setSelection(content.length)
                searchEnabled = true
            } else {
                clearInputAndSend(content)
            }
        }
    }

    /**
     * Set in onAttach from an activity-scoped ViewModelProvider, so it outlives configuration
     * changes together with the activity. Any access before onAttach succeeds throws.
     */
    lateinit var presenter: DkfConversationPresenter
    private lateinit var searchPresenter: QuickReplySearchPresenter
    /**
     * Used as the sender id of the locally built goods_to_send message in viewModelFactory.
     */
    private val senderId: Long = -1
    private lateinit var searchInlineAdapter: QuickReplyInlineSearchAdapter
    private lateinit var quickReplyPresenter: QuickReplyListPresenter
    private lateinit var recyclerViewSearch: RecyclerView
    /**
     * Gates the TextWatcher search. TextSenderReceiver toggles it off and back on around
     * programmatic edits.
     */
    private var searchEnabled = true
    /**
     * Kept as a single instance, because onDetach must unregister the same object that onAttach
     * registered.
     */
    private val textSenderReceiver = TextSenderReceiver()

    /**
     * Built in onViewCreated. Its only button dismisses the dialog itself.
     */
    private lateinit var wechatAppAlertDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports a page view with a fixed controller name.
        trackEvent(this, ZimEventNames.pvPage, mapOf("controllerName" to "ConversationFragment"))
    }

    override fun onAttach(context: Context?) {
        Log.i("ZanIM", "ConversationFragment onAttach()")
        super.onAttach(context)
        // The fragment cannot run without its argument bundle. A missing bundle fails fast with an
        // exception telling how the fragment must be created.
        val bundle = arguments
                ?: throw RuntimeException("please init it by # " + javaClass.simpleName + ".newInstance(getIntent().argmuments) #")

        // With no activity, the rest of the setup is skipped and the presenters stay
        // uninitialised.
        val activity = activity ?: return

        // Loads the bundle into a shared argument holder that onDestroy clears.
        ConversationArgs.instance.loadArguments(bundle)
        inBlackList = bundle.getBoolean("in_black_list", false)

        // All three presenters go through viewModelFactory, keyed by the activity. The factory's
        // `!!` on arguments or on UserSession.INSTANCE surfaces here as
        // KotlinNullPointerException. When that happens, setup stops after logging.
        try {
            presenter = ViewModelProviders.of(activity, viewModelFactory).get(DkfConversationPresenter::class.java)
            quickReplyPresenter = ViewModelProviders.of(activity, viewModelFactory).get(QuickReplyListPresenter::class.java)
            searchPresenter = ViewModelProviders.of(activity, viewModelFactory).get(QuickReplySearchPresenter::class.java)
        } catch (e: KotlinNullPointerException) {
            Log.e("ZanIM", "presenter create failed")
            return
        }

        Log.i("ZanIM", "from side B = " + Factory.get().isNotUser)

        // Created only after quickReplyPresenter exists, because the adapter needs it.
        searchInlineAdapter = QuickReplyInlineSearchAdapter(activity, quickReplyPresenter)

        // Every event on this named channel goes to ConversationEventHandler with this fragment.
        // onDetach closes the channel.
        ConversationEventBus.observe("DKFEventChannel").subscribeSafely {
            ConversationEventHandler.handleEvent(this@DkfConversationFragment, it)
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("SELECT_QUICKREPLY")
        intentFilter.addAction("SEND_QUICKREPLY")
        // Registered with the activity's LocalBroadcastManager. onDetach unregisters it through
        // the context.
        LocalBroadcastManager.getInstance(activity).registerReceiver(textSenderReceiver, intentFilter)
        // When opened from a notification, the fan is registered with the chat API. Registration
        // needs a non-empty fans_type and a non-zero fans_id; for example, fans_id 0 returns early
        // and nothing is sent. Returning here ends only onAttach.
        if (bundle.getBoolean("from_notification", false)) {
            val fansType = bundle.getString("fans_type")
            val fansId = bundle.getLong("fans_id")
            if (fansType == null || fansId == 0L || TextUtils.isEmpty(fansType)) return
            val request = Factory.get().chatApi
                    .registerFan(fansId.toString(), fansType, bundle.getString("channel"), true)
            // Runs on the io scheduler. Success and failure are only logged, so the screen never
            // waits on this call.
            request.subscribeOn(Schedulers.io())
                    .subscribe({ Log.i("ZanIM", "fans registered: " + bundle.getString("conversationId")) },
                            { it.printStackTrace() })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val safeContext = context ?: return

        recyclerViewSearch = view.findViewById(R.id.recyclerview_search)
        // The inline search list is shown only on the not-user side. The TextWatcher and the
        // results observer apply the same check.
        recyclerViewSearch.visibility = if (Factory.get().isNotUser) View.VISIBLE else View.GONE
        recyclerViewSearch.adapter = searchInlineAdapter
        val itemDecoration = DividerItemDecoration(safeContext, DividerItemDecoration.VERTICAL)
        // Uses the divider drawable resource with `!!`, so a missing drawable throws while the
        // view is created.
        itemDecoration.setDrawable(ContextCompat.getDrawable(safeContext, R.drawable.zanim_item_divider)!!)
        recyclerViewSearch.addItemDecoration(itemDecoration)
        wechatAppAlertDialog = AlertDialog.Builder(safeContext)
                .setTitle(R.string.zanim_miniprogram_alert_title)
                .setMessage(R.string.zanim_miniprogram_alert_message)
                .setPositiveButton(R.string.zanim_i_know, { _, _ ->
                    wechatAppAlertDialog.dismiss()
                }).create()


        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // A search is triggered only when programmatic edits are not in progress, the
            // associate setting is on and the not-user side is active. A keyword that trims to
            // empty, such as "  ", clears the inline list instead of searching.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val keyword = s.trim()
                if (searchEnabled) {
                    if (AutoSearchSettings.isAssociateSettingEnabled(activity!!) && Factory.get().isNotUser) {
                        if (!TextUtils.isEmpty(keyword)) {
                            searchPresenter.search(keyword.toString(), true)
                        } else {
                            searchInlineAdapter.setItems(ArrayList(), null)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Each error string from the presenter shows a send-failure toast and puts that string
        // into the expiry banner, making the banner visible.
        presenter.errorMessageLiveData.observe(this, Observer {
            Toast.makeText(safeContext, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
            expireLayout.visibility = View.VISIBLE
            expireView.text = it
        })

        // A true value shows the banner with a send-failure toast; false hides it. The banner text
        // is reset to the session-expired string either way. A null value throws on `it!!`.
        presenter.inputEnabledLiveData.observe(this, Observer {
            expireLayout.visibility = if (it!!) View.VISIBLE else View.GONE
            if (it) Toast.makeText(safeContext, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
            expireView.text = getString(R.string.zanim_session_expired)
        })

        // Shows the summary dialog only when all of these hold: the bundle is non-null, a consult
        // id exists, and no dialog is already shown under the "summaryDialog" tag. The tag check
        // keeps repeated emissions from stacking dialogs. When the "timeout" argument is true, the
        // dialog is also skipped unless the remark is "system".
        presenter.summaryBundle.observe(this, Observer { summaryBundle ->
            if (summaryBundle == null) return@Observer
            progressBar.visibility = View.GONE
            val consultId = presenter.consultId.value ?: return@Observer
            if (fragmentManager?.findFragmentByTag("summaryDialog") != null) return@Observer
            val args = arguments
            if (args?.getBoolean("timeout") == true && presenter.remark.value != "system") return@Observer

            val summaryFragment = SummaryDialogFragment()
            val summaryArgs = Bundle()
            summaryArgs.putString("KEY_CONVERSATION_ID", presenter.conversationId)
            // The dialog gets the conversation id, the consult id and the category bundle under
            // fixed keys.
            summaryArgs.putLong("KEY_CONSULT_ID", consultId)
            summaryArgs.putBundle("KEY_CATEGORY", summaryBundle)
            summaryFragment.arguments = summaryArgs
            summaryFragment.show(fragmentManager, "summaryDialog")
        })
        // A missing "expired" argument counts as not expired.
        val isExpired = arguments?.getBoolean("expired") ?: false
        expireLayout.visibility = View.GONE
        // Only on the non-user side. When expired, the input is cleared and the banner shows
        // "expire_info", or the default expiry text if that argument is absent. Otherwise the
        // saved draft from "edit_content" is restored and the shop name is loaded.
        if (!FactoryImpl.get().isUser) {
            if (isExpired) {
                clearInput()
                expireView.text = arguments?.getString("expire_info")
                        ?: getString(R.string.zanim_session_expired)
                expireLayout.visibility = View.VISIBLE
            } else {
                val text = arguments?.getString("edit_content", "")
                editText.text = Editable.Factory.getInstance().newEditable(text)
                presenter.loadShopName()
            }

            // An empty title, or a blacklisted conversation, lets pending quick-share content be
            // sent. A non-empty title shows the "received by others" banner and clears the input
            // instead.
            presenter.titleLiveData.observe(this, Observer {
                if (inBlackList || TextUtils.isEmpty(it)) {
                    sendQuickShareContent(isExpired)
                } else {
                    expireView.setText(R.string.zanim_recepted_by_others)
                    expireLayout.visibility = View.VISIBLE
                    clearInput()
                }
            })
        }
        val recyclerView = this.recyclerView
        // While scrolling, the listener passes the visible messages to the presenter, which marks
        // them read.
        recyclerView.addOnScrollListener(VisibleItemScrollListener(presenter::markVisibleMessagesRead))

        // Fills the inline list only with non-empty results on the not-user side, using the
        // current trimmed input as the keyword. Empty results leave the list as it was; clearing
        // happens in onTextChanged.
        searchPresenter.results.observe(this, Observer {
            if (it != null && !it.isEmpty() && !Factory.get().isUser) {
                searchInlineAdapter.setItems(
                        it,
                        editText.text.toString().trim().toString()
                )
            }
        })

        // Opens the quick-reply guide screen once AutoSearchSettings says it should be shown.
        if (AutoSearchSettings.shouldShowGuide(safeContext) && Factory.get().isNotUser) {
            startActivity(Intent(safeContext, QuickReplyGuideActivity::class.java))
        }

        if (Factory.get().isNotUser) {
            // Shows the message-recall hint dialog when the held consultation allows recall and
            // GlobalSettings.isBusinessFirstConvert returns false.
            val consultation = heldConsultation
            if (consultation != null && consultation.allow_recall_msg && !GlobalSettings.isBusinessFirstConvert(safeContext)) {
                val dialog = MessageRevertBusinessHintDialogFragment()
                dialog.show(activity?.supportFragmentManager, "MessageRevertBusinessHintDialogFragment")
            }

        }

        if (Factory.get().isNotUser) {
            // parseAnnouncement yields a (show, text) pair. When it returns null, the tip is shown
            // with a fixed default notice text.
            val result = parseAnnouncement(activity!!)
                    ?: (true to "本平台官方不会通过聊天窗口联系商家，请提防任何转账汇款要求，谨防诈骗！")

            val show = result.first
            val notice = result.second

            // Links in the notice must be tappable, so they get link colour, a clickable flag and
            // the helper's movement method.
            val announcementTipText = tipText.findViewById<TextView>(R.id.tv_notice_text)
            announcementTipText.setLinksClickable(true)
            announcementTipText.includeFontPadding = false
            announcementTipText.setLinkTextColor(Color.BLUE)
            announcementTipText.movementMethod = LinkMovementHelper.getMovementMethod()

            tipText.visibility = if (show) View.VISIBLE else View.GONE
            tipText.setSpannableString(notice)
        } else {

            tipText.visibility = View.GONE
        }

        // After the presenter runs this action, a Runnable is posted with a 1000 ms delay. If the
        // activity is still alive, it then processes every queued message for this conversation;
        // otherwise it clears the queue. The Runnable is kept in pendingCallback so onDetach can
        // cancel it.
        presenter.addPendingAction {
            pendingCallback = Runnable {
                val fragActivity = this.activity
                if (fragActivity != null && !fragActivity.isFinishing) {
                    MessageQueueProcessor.processAll(MessageContext(ConversationId(presenter.conversationId), this,
                            fragActivity))
                } else {
                    MessageQueue.clear()
                }
            }
            this@DkfConversationFragment.view?.postDelayed(pendingCallback, 1000)
        }
        // Only on the user side, the custom bar is shown and a DkfMenuBarFragment is added to it,
        // with clicks routed to onSelfServiceMenuClick. Without a fragment manager, the menu bar
        // is not added.
        if (FactoryImpl.get().isUser) {
            val menuBar = view.findViewById<FrameLayout>(R.id.custom_bar)
            menuBar.visibility = View.VISIBLE
            val fm = fragmentManager ?: return
            fm.beginTransaction()
                    .add(R.id.custom_bar, DkfMenuBarFragment.newInstance(null, this::onSelfServiceMenuClick))
                    .commit()
        }

    }

    /**
     * A menu item without a type is ignored. "link" opens its URL only when an activity can handle
     * the intent. "coupon" asks the presenter for the coupon list. Every other type is sent as a
     * menu-bar message.
     */
    private fun onSelfServiceMenuClick(menuItem: MenuBarItem) {
        val type = menuItem.type ?: return

        trackEvent(this, ZimEventNames.menuBarClick(), createParams("menuType", type))

        when (type) {
            "link" -> {
                // The item's extra is a JSON string that gson maps onto MenuBarLink.
                val menuBarLink = FactoryImpl.get().gson.fromJson(menuItem.extra,
                        MenuBarLink::class.java)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(menuBarLink.linkUrl))
                val activity = activity!!
                val availableIntent = intent.checkActivityAvailable(activity)
                if (availableIntent != null) {
                    context?.run { startActivity(availableIntent) }
                }
            }
            "coupon" -> {
                // The extra is mapped onto MenuBarCoupon and passed to the presenter together with
                // the item.
                val coupon = FactoryImpl.get().gson.fromJson(menuItem.extra,
                        MenuBarCoupon::class.java)
                presenter.queryCouponList(coupon, menuItem)
            }
            else -> presenter.sendMenuBarItem(menuItem)
        }
    }

    /**
     * Does nothing for an expired session. Otherwise, both "quick_share_content" and
     * "quick_share_content_type" must be non-empty. For example, a content with an empty type
     * sends nothing. After sending, the input is cleared.
     */
    private fun sendQuickShareContent(isExpired: Boolean) {
        if (!isExpired) {
            val bundle = arguments ?: return
            val quickShareContent = bundle["quick_share_content"] as String?
            val shareType = bundle["quick_share_content_type"] as String?
            if (quickShareContent.isNullOrEmpty() || shareType.isNullOrEmpty()) return
            presenter.sendPendingMessage(quickShareContent, shareType)
            clearInput()
        }
    }

    /**
     * Read from "in_black_list" in onAttach. It lets quick-share content be sent even when a title
     * is present.
     */
    private var inBlackList = false

    /**
     * Holds the delayed queue-processing Runnable, so it can be removed from the view in onDetach.
     */
    private var pendingCallback: Runnable? = null

    /**
     * Undoes onAttach before calling super: unregisters the receiver, closes the event channel and
     * cancels the pending Runnable if one was posted.
     */
    override fun onDetach() {
        context?.run { LocalBroadcastManager.getInstance(this).unregisterReceiver(textSenderReceiver) }
        ConversationEventBus.closeChannel("DKFEventChannel")
        pendingCallback?.also { view?.removeCallbacks(it) }
        super.onDetach()
    }

    /**
     * Destroys every entry in WeexRenderRegistry and clears the argument holder that onAttach
     * loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        WeexRenderRegistry.destroyAll()
        ConversationArgs.instance.clear()
    }

    /**
     * Toolbar setup is left to the lazily created conversation config.
     */
    override fun setupToolbar(toolbar: Toolbar) {
        conversationConfig?.setupToolbar(toolbar)
    }

    /**
     * Opens the page only when the message has both an app id and a page path and the fragment
     * still has a context. Otherwise the tap does nothing.
     */
    override fun userSelect(messageEntity: MessageEntity) {
        val appId = messageEntity.message.appId ?: return
        val pagePath = messageEntity.message.pagePath ?: return
        conversationConfig?.openPage(context ?: return, appId, pagePath)
    }

    /**
     * Evaluation permission for a user type is decided by the presenter.
     */
    override fun isAllowed(userType: String): Boolean {
        return presenter.isEvaluationEnabled(userType)
    }

    override fun sendSticker(sticker: Sticker) {
        presenter.sendSticker(sticker)
    }

    /**
     * Each call builds a new DkfToolBox, whose launch action wraps this fragment, and sets this
     * fragment as its host.
     */
    override fun getToolBox(): ToolBoxProvider = DkfToolBox(PresenterLaunchAction(this)).apply {
        setHost(this@DkfConversationFragment)
    }

    /**
     * A missing "userType" becomes "" before the evaluation check. A missing "conversationId"
     * becomes "" for the order and notice cards. Most message types are split by isSelf: own
     * messages get a resend-capable binder, others get a selectable binder.
     */
    override fun getExtraItems(): MutableList<MessageCard> {
        val isSelfMessage: (MessageEntity) -> Boolean = { it.message.isSelf }
        val fromBClient = Factory.get().isNotUser
        val userType = arguments?.get("userType") as String?
        val isAllowed = isAllowed(userType ?: "")
        val conversationId: String =
                if (arguments != null && arguments!!.containsKey("conversationId")) arguments!!["conversationId"] as String
                else ""

        // The predicates overlap: "notice" or "event" match both notice cards; the first wins.
        return mutableListOf<MessageCard>().apply {
            this += MessageCard(CheckOrderBinder(), { it.hasMessageType("check_order") })
            this += MessageCard(ModifyOrderViewFactory(conversationId),
                    { it.hasMessageType("card_text") })
            this += MessageCard(SelfVideoResendBinder(isAllowed, this@DkfConversationFragment::resend),
                    { it.hasMessageType("video") && isSelfMessage(it) })
            this += MessageCard(SelectableVideoBinder(this@DkfConversationFragment::userSelect),
                    { it.hasMessageType("video") && !isSelfMessage(it) })
            this += MessageCard(ResendableViewFactory(isAllowed,
                    this@DkfConversationFragment::resend),
                    { it.hasMessageType("card") && isSelfMessage(it) })
            this += MessageCard(SelectableTextBinder(this@DkfConversationFragment::userSelect),
                    { it.hasMessageType("card") && !isSelfMessage(it) })
            this += MessageCard(NewsResendViewFactory(this@DkfConversationFragment::resend),
                    { it.hasMessageType("miniprogrampage") && isSelfMessage(it) })
            this += MessageCard(SelectableOrderBinder(this@DkfConversationFragment::userSelect),
                    { it.hasMessageType("miniprogrampage") && !isSelfMessage(it) })
            this += MessageCard(OrderResendViewFactory(this@DkfConversationFragment::resend),
                    { it.hasMessageType("linkcard") && isSelfMessage(it) })
            this += MessageCard(SelectableLinkBinder(this@DkfConversationFragment::userSelect),
                    { it.hasMessageType("linkcard") && !isSelfMessage(it) })
            // Three cards compete for "faq". On the not-user side, ReceivedCompactBinder comes
            // first. A WeChat-channel page path matches FaqKeywordItemFactory.
            // FaqCustomerItemFactory takes what remains, with a click that sends the chosen FAQ.
            this += MessageCard(ReceivedCompactBinder(isAllowed),
                    { it.hasMessageType("faq") && fromBClient })
            this += MessageCard(FaqKeywordItemFactory(isAllowed),
                    { it.hasMessageType("faq") && presenter.isWechatChannel(it.message.pagePath) })
            this += MessageCard(FaqCustomerItemFactory(isAllowed, this@DkfConversationFragment::onFAQClick),
                    { it.hasMessageType("faq") && !fromBClient && !presenter.isWechatChannel(it.message.pagePath) })
            this += MessageCard(MiniProgramEvaluationSelfItemFactory(this@DkfConversationFragment::resend),
                    { it.hasMessageType("evaluation_miniprogrampage") && isSelfMessage(it) })
            this += MessageCard(MiniProgramEvaluationTargetItemFactory(this@DkfConversationFragment::resend),
                    { it.hasMessageType("evaluation_miniprogrampage") && !isSelfMessage(it) })
            // "evaluation" reaches this notice card only on the not-user side. On the other side,
            // the same type falls through to InviteCommentItemFactory below.
            this += MessageCard(NoticeViewFactory(),
                    { it.hasMessageType("evaluation") && fromBClient || it.hasMessageType("notice", "event", "persistnotice") })
            // Besides the shared "notice" and "event" types, this card covers
            // "hight_persistnotice" and "fans_persistnotice". Its QR-code callback asks the
            // presenter to load a code.
            this += MessageCard(HighNoticeItemFactory(this@DkfConversationFragment, conversationId, this@DkfConversationFragment::getAndSendQrCode),
                    { it.hasMessageType("hight_persistnotice") && fromBClient || it.hasMessageType("notice", "event", "hight_persistnotice", "fans_persistnotice") })

            this += MessageCard(NewsCardViewFactory(this@DkfConversationFragment::resend),
                    { it.hasMessageType("news") })
            this += MessageCard(NewsViewFactory(this@DkfConversationFragment::resend),
                    { it.hasMessageType("multicard") })
            this += MessageCard(GoodsToSendItemFactory(this@DkfConversationFragment::sendGoods),
                    { it.hasMessageType("goods_to_send") })
            this += MessageCard(OrderQueryViewFactory(),
                    { it.hasMessageType("order_detail") })
            // Handles "evaluation" on the user side. Submissions and record lookups go through the
            // presenter with ResponseTransformer.
            this += MessageCard(InviteCommentItemFactory(this@DkfConversationFragment::submitResult,
                    this@DkfConversationFragment::getRecordList),
                    { it.hasMessageType("evaluation") && !fromBClient })
            // The card's source (goods, order or page) picks the binder.
            this += MessageCard(GoodsSourceBinder(),
                    { it.hasMessageType("sourcecard") && GoodsCardCheck(it)() })
            this += MessageCard(OrderSourceBinder(),
                    { it.hasMessageType("sourcecard") && OrderCardCheck(it)() })
            this += MessageCard(PageSourceBinder(),
                    { it.hasMessageType("sourcecard") && PageCardCheck(it)() })
            this += MessageCard(RecommendGoodsViewFactory(),
                    { it.hasMessageType("guess") })
            this += MessageCard(CouponBinder(),
                    { it.hasMessageType("coupon") })
            // The message types come from the JS bridge's registered keys and are split into own
            // and received cards.
            this += MessageCard(SelfWeexCardBinder(),
                    { it.hasMessageType(*ZimJsBridge.getMessageTypeKeys()) && isSelfMessage(it) })
            this += MessageCard(WeexCardBinder(),
                    { it.hasMessageType(*ZimJsBridge.getMessageTypeKeys()) && !isSelfMessage(it) })
        }

    }

    /**
     * The goods_to_send card's action sends the goods content as a "card" message.
     */
    private fun sendGoods(message: Message) {
        presenter.sendMessage(message.content, "card")
    }

    /**
     * Passed to DkfConversationPresenter. It prints the error and shows a network toast only while
     * the fragment is still added.
     */
    private val errorHandler: (Throwable) -> Unit = {
        it.printStackTrace()
        if (isAdded) Toast.makeText(activity, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
    }


    private fun getAndSendQrCode() {
        presenter.loadQrCode()
    }

    /**
     * The save request goes through ResponseTransformer with the current context before the card
     * subscribes to it.
     */
    private fun submitResult(result: List<EvaluationResult>): Observable<EvaluationSaveResponse> {
        return presenter.saveEvaluation(result).compose(ResponseTransformer(context))
    }

    /**
     * Builds the three presenter types used here; any other class throws. It requires an attached
     * activity. DkfConversationPresenter additionally requires arguments, and its "conversationId"
     * and "channel" must be strings.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val activity = activity ?: throw IllegalArgumentException("Activity Cannot be null")
            if (DkfConversationPresenter::class.java.isAssignableFrom(modelClass)) {
                val bundle = arguments!!
                val senderAvatar = bundle["senderAvatar"] as String?
                @Suppress("UNCHECKED_CAST")
                return DkfConversationPresenter(activity.application,
                        bundle["conversationId"] as String,
                        bundle["channel"] as String,
                        bundle["userType"] as String?
                                ?: "",
                        errorHandler,
                        mutableListOf<Message>().apply {
                            // An optional "goods" JSON argument seeds the presenter with one local
                            // goods_to_send message. Its "price" becomes the card description and
                            // missing fields default to empty strings. For example,
                            // {"title":"Tea","price":"9.90"} gives title "Tea", desc "9.90" and
                            // cover "". The link falls back to a fixed default. Malformed JSON
                            // makes JSONObject throw.
                            val goods = bundle.getString("goods", "")
                            if (!goods.isNullOrEmpty()) {
                                val goodsJson = JSONObject(goods)
                                val goodsContent = Factory.get().gson.toJson(
                                        mapOf(
                                                "cover" to goodsJson.optString("img_url", ""),
                                                "title" to goodsJson.optString("title", ""),
                                                "desc" to goodsJson.optString("price", ""),
                                                "link" to goodsJson.optString("link", "https://shop.example")
                                        )
                                )
                                // The seeded message is already marked read, uses the current time
                                // for both timestamps and gets a fresh random requestId.
                                add(
                                        Message(senderId,
                                                "goods_to_send",
                                                goodsContent,
                                                conversationId = arguments!!["conversationId"] as String,
                                                createdAt = System.currentTimeMillis(),
                                                sendTime = System.currentTimeMillis(),
                                                isRead = true,
                                                requestId = UUID.randomUUID().toString()
                                        )
                                )
                            }
                        }) as T
            }
            // Both quick-reply presenters get their own repository over the same quick-reply DAO.
            // UserSession.INSTANCE must already be set.
            if (QuickReplyListPresenter::class.java.isAssignableFrom(modelClass)) {
                @Suppress("UNCHECKED_CAST")
                return QuickReplyListPresenter(
                        activity.application,
                        QuickReplyRepositoryImpl(UserSession.INSTANCE!!.zanIMDB.quickReplyDao())
                ) as T
            }
            if (QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass)) {
                @Suppress("UNCHECKED_CAST")
                return QuickReplySearchPresenter(activity.application, QuickReplyRepositoryImpl(UserSession.INSTANCE!!.zanIMDB.quickReplyDao())) as T
            }
            throw IllegalArgumentException("Not Accept modelClass $modelClass")
        }

    }

    /**
     * Sends the chosen FAQ entry for this conversation on the io scheduler. The outcome is only
     * logged.
     */
    private fun onFAQClick(faq: MessageFAQ.FaqEntity) {
        presenter.zanImApi.sendFaqMessage(faq, presenter.conversationId)
                .subscribeOn(Schedulers.io())
                .subscribe({ Log.i("ZanIM", "faq message sent") }, { it.printStackTrace() })
    }

    /**
     * Fetches evaluation records through the presenter, with ResponseTransformer applied.
     */
    private fun getRecordList(ids: List<Long>): Observable<EvaluationRecordListResponse> {
        return presenter.getEvaluationRecords(ids).compose(ResponseTransformer(context))
    }

    /**
     * Resends through the presenter path that matches the message type. Text, media and generic
     * messages reuse the stored requestId, which must be non-null. For media, the content is
     * parsed back into a Uri together with the entity's meta. "evaluation_miniprogrampage" is
     * resent from its content alone.
     */
    override fun resend(messageEntity: MessageEntity) {
        val message = messageEntity.message
        when (message.type) {
            "text" -> {
                presenter.sendTextMessage(
                        message.content,
                        message.requestId!!
                )
            }
            "image", "video", "voice" -> {
                presenter.sendMediaMessage(
                        Uri.parse(message.content),
                        message.type,
                        messageEntity.meta,
                        message.requestId!!
                )
            }
            "evaluation_miniprogrampage" -> {
                presenter.sendMiniProgramPage(message.content)
            }
            else -> {
                presenter.sendMessage(
                        message.content,
                        message.type,
                        message.requestId!!
                )
            }
        }
    }

    override fun openMediaPicker(view: View) {
        // With no config response, including no config value at all, the picker opens with
        // defaults: all MIME types when IM is enabled (otherwise images only) and multiple type 9.
        if (presenter.configLiveData.value?.response == null) {
            DefaultPickerLauncher.getInstance().mediaOption(MediaOption.COLOR_BLUE)
                    .mediaType(if (isImEnabled()) MimeType.ofAll() else MimeType.ofImage())
                    .multipleType(9)
                    .maxPhotoCount(0)
                    .showAlbum(4)
                    .isShowCamera(true)
                    .mediaSelect(true)
                    .mediaPicker(true)
                    .preview(true)
                    .videoMax(1024)
                    .videoRecordMax(2018)
                    .maxVideoDuration(160)
                    .minVideoDuration(160)
                    .previewEggs(false)
                    .selectedMedia(ArrayList())
                    .captureMode(15)
                    .maxFileSize(1024 * 1024 * 10)
                    .preventGifSelect(false)
                    .start(this, 1, 1)
        }
        // The current config is read once, if there is one. A null multi-select flag launches
        // nothing.
        presenter.configLiveData.value.let {
            val multiSelect = it?.response?.isMultiSelect ?: return
            // With a config response, the multi-select flag picks the picker setup. True allows
            // type 9 and all MIME types when IM is enabled; false allows type 1 and images only.
            // The other picker settings are the same as in the default launch.
            DefaultPickerLauncher.getInstance().mediaOption(MediaOption.COLOR_BLUE)
                    .mediaType(if (multiSelect && isImEnabled()) MimeType.ofAll() else MimeType.ofImage())
                    .multipleType(if (multiSelect) 9 else 1)
                    .maxPhotoCount(0)
                    .showAlbum(4)
                    .isShowCamera(true)
                    .mediaSelect(true)
                    .mediaPicker(true)
                    .preview(true)
                    .videoMax(1024)
                    .videoRecordMax(2018)
                    .maxVideoDuration(160)
                    .minVideoDuration(160)
                    .previewEggs(false)
                    .selectedMedia(ArrayList())
                    .captureMode(15)
                    .maxFileSize(1024 * 1024 * 10)
                    .preventGifSelect(false)
                    .start(this, 1, 1)
        }
    }

    override fun sendText(text: String) {
        presenter.sendTextMessage(text)
    }

    override fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any>) {
        presenter.sendMediaMessage(uri, messageType, meta)
    }

    /**
     * The paged message list comes straight from the presenter's LiveData.
     */
    override fun getConversationPages(): LiveData<PagedList<MessageEntity>> =
            presenter.pagedList

    /**
     * Returns a new mutable copy of the presenter's messages, so callers can change it without
     * touching the presenter's list.
     */
    override fun getConversationList(): MutableList<MessageEntity> =
            presenter.getMessagesOf().toMutableList()


    /**
     * Created on first access and reused for every later toolbar setup and page open.
     */
    private val conversationConfig: IMConversationConfig? by lazy {
        ImConfigProvider()

    }

    /**
     * Any cancelled result is ignored. Request 6 reloads the presenter config. Request 7 formats
     * the returned address, name and mobile under two fixed labels and sends the text, with
     * missing extras as empty strings. Request 4 with a true "result" sets RESULT_OK with
     * "refresh_msg_list" on the activity and finishes it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) return
        when (requestCode) {
            6 -> {
                presenter.loadConfig()
            }
            7 -> {
                val address = data?.getStringExtra("address") ?: ""
                val mobile = data?.getStringExtra("mobile") ?: ""
                val name = data?.getStringExtra("name") ?: ""
                clearInputAndSend("【退货地址】$address \n【收件人信息】$name $mobile")
            }
            4 -> {
                // A result without extras ends handling here, leaving the activity open.
                val result = data?.extras?.getBoolean("result", false) ?: return
                activity?.run {
                    if (result) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("refresh_msg_list", true))
                        finish()
                    }
                }
            }
            else -> return
        }
    }

    /**
     * Holds the conversation identity read from the arguments. equals, hashCode and toString cover
     * all five fields.
     */
    class Info(private val userId: String?,
               private val userType: String?,
               private val nickname: String?,
               private val avatar: String?,
               val conversationId: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Info) return false

            if (userId != other.userId) return false
            if (userType != other.userType) return false
            if (nickname != other.nickname) return false
            if (avatar != other.avatar) return false
            if (conversationId != other.conversationId) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields hash as 0 and each step multiplies by 31. For example, with only
            // conversationId set, the result is 31*31*31*31*0 plus conversationId.hashCode().
            var result = userId?.hashCode() ?: 0
            result = 31 * result + (userType?.hashCode() ?: 0)
            result = 31 * result + (nickname?.hashCode() ?: 0)
            result = 31 * result + (avatar?.hashCode() ?: 0)
            result = 31 * result + conversationId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Info(userId=$userId, userType=$userType, nickname=$nickname, avatar=$avatar, conversationId=$conversationId)"
        }
    }

    /**
     * Throws when the arguments are missing, and also when "conversationId" is absent, because it
     * is cast to a non-null String. The other fields may be null.
     */
    fun getConversationInfo(): Info {
        val bundle = arguments ?: throw IllegalArgumentException("Arguments omit")
        val userId = bundle["userId"] as String?
        val userType = bundle["userType"] as String?
        val nickname = bundle["nickname"] as String?
        val avatar = bundle["userAvatar"] as String?
        val conversationId = bundle["conversationId"] as String
        return Info(userId, userType, nickname, avatar, conversationId)
    }

    companion object
}
