package com.youzan.mobile.zanim.frontend.msglist.list

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomListPresenter
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageAdapter
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageItem
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageFragmentBridge
import com.youzan.mobile.zanim.frontend.view.LoadMoreHelper
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.unread.OnlineStatusManager
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.retail.ui.widget.YzRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * The conversation list of a channel, with the host's custom cells on top. Pages of conversations
 * come from the IM server; pushed messages move their conversation to the top, notices reload the
 * list, and the chat screens' local broadcasts (MarkRead, SendMessage) and refreshMessageList keep
 * it current. A tap opens the chat screen through OPEN_CONVERSATION.
 */
class MessageListFragment : IMBaseFragment() {

    companion object {
        /**
         * Started with the extras the chat screen reads (conversationId, channel, title, userType,
         * message_kdtId, expired, expire_info); the host app declares the activity for it.
         */
        const val OPEN_CONVERSATION = "com.youzan.mobile.zanim.OPEN_CONVERSATION"
        const val ACTION_MARK_READ = "com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead"
        const val ACTION_SEND_MESSAGE = "com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage"
        const val ACTION_REFRESH = "com.youzan.mobile.zanim.refreshMessageList"

        @JvmStatic
        fun newInstance(channel: String, cells: List<CustomMessageCell>, ignoreOnlineStatus: Boolean): MessageListFragment {
            return MessageListFragment().apply {
                arguments = Bundle().apply {
                    putString("channel", channel)
                    putParcelableArrayList("cells", ArrayList(cells))
                    putBoolean("ignore_online_status", ignoreOnlineStatus)
                }
            }
        }
    }

    private val pageSize = 50

    private lateinit var channel: String
    private var cells: List<CustomMessageCell> = emptyList()
    private var ignoreOnlineStatus = false

    private lateinit var repository: MessageListRepository
    private lateinit var adapter: MessageListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: YzRefreshLayout
    private lateinit var noCustomerView: View

    private val disposables = CompositeDisposable()
    private var pageRequest: Disposable? = null
    private var messages: List<MessageItemEntity> = emptyList()
    private var offset = 0
    private var loading = false
    private var hasMore = true

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_MARK_READ -> markRead(intent.getStringExtra("conversationId"))
                // delivery_state 1 is a sent message; a failed one (2) leaves the row as it was.
                ACTION_SEND_MESSAGE -> if (intent.getIntExtra("delivery_state", 0) == 1) {
                    (intent.getSerializableExtra("message_entity") as? Message)?.let { onMessage(it, false) }
                }
                ACTION_REFRESH -> refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = arguments?.getString("channel").orEmpty()
        cells = arguments?.getParcelableArrayList<CustomMessageCell>("cells") ?: emptyList()
        ignoreOnlineStatus = arguments?.getBoolean("ignore_online_status", false) ?: false
        repository = MessageListRepository()
        adapter = MessageListAdapter(cells.size)
        adapter.register(MessageItemEntity::class.java, MessageItemBinder(::openConversation, { _, item, _, _ -> showItemMenu(item) }))
        adapter.register(CustomMessageItem::class.java, CustomMessageAdapter())
        cells.forEach {
            it.hostFragment = this
            it.onCellAttach(this)
            it.onCreate()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.message_recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        noCustomerView = view.findViewById(R.id.err_no_customer)
        recyclerView.itemAnimator = MessageItemAnimator()
        recyclerView.layoutManager = SmoothScrollLayoutManager(activity)
        recyclerView.adapter = adapter
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                cells.forEach { it.onRefresh() }
                refresh()
            }
        })
        LoadMoreHelper(object : LoadMoreHelper.LoadMoreListener {
            override fun onLoadMore() {
                if (!loading && hasMore) fetchPage(false)
            }

            override fun isLoading(): Boolean = loading
        }).attach(recyclerView)

        if (cells.isNotEmpty()) {
            ViewModelProviders.of(this, CustomListPresenter.createFactory(activity!!.application, cells))
                    .get(CustomListPresenter::class.java)
                    .items.observe(viewLifecycleOwner, Observer { it?.let { items -> adapter.submitHeaders(items) } })
        }
        // Siblings in the message tab (the reception bar) hand over an accepted customer or ask
        // for a reload through the parent's bridge.
        parentFragment?.let { parent ->
            val bridge = ViewModelProviders.of(parent).get(MessageFragmentBridge::class.java)
            bridge.reloadLiveData.observe(viewLifecycleOwner, Observer { refresh() })
            bridge.refreshLiveData.observe(viewLifecycleOwner, Observer { refresh() })
            bridge.customerLiveData.observe(viewLifecycleOwner, Observer { conversation ->
                conversation?.let { openConversation(MessageItemEntity(it)) }
                refresh()
            })
        }

        disposables.add(repository.getPushMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onMessage(it, true) }, { it.printStackTrace() }))
        disposables.add(repository.getNotices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refresh() }, { it.printStackTrace() }))
        if (!ignoreOnlineStatus) {
            // The server hands out conversations by online status, so a change reloads the list.
            disposables.add(OnlineStatusManager.observeOnlineStatus(channel)
                    .skip(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ refresh() }, { it.printStackTrace() }))
        }
        LocalBroadcastManager.getInstance(view.context).registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_MARK_READ)
            addAction(ACTION_SEND_MESSAGE)
            addAction(ACTION_REFRESH)
        })
        refresh()
    }

    override fun onResume() {
        super.onResume()
        cells.forEach { it.onResume() }
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(recyclerView.context).unregisterReceiver(receiver)
        disposables.clear()
        loading = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        cells.forEach { it.onDestory() }
        super.onDestroy()
    }

    private fun refresh() {
        // A page still loading belongs to the list being replaced, so it is dropped.
        pageRequest?.dispose()
        offset = 0
        hasMore = true
        fetchPage(true)
    }

    /**
     * A refresh replaces the list with the first page; a later page is appended. An empty page ends
     * paging.
     */
    private fun fetchPage(isRefresh: Boolean) {
        loading = true
        disposables.add(repository.fetchMessages(pageSize, offset, channel)
                .subscribeOn(Schedulers.io())
                .map { result -> result to result.conversations.map { formatForUI(MessageItemEntity(it)) } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (result, page) ->
                    loading = false
                    offset += result.count
                    hasMore = result.conversations.isNotEmpty()
                    refreshLayout.finishRefresh()
                    val known = if (isRefresh) emptyList() else messages
                    showMessages(known + page.filter { entity -> known.none { it.conversationId == entity.conversationId } })
                }, {
                    loading = false
                    refreshLayout.finishRefresh()
                    it.printStackTrace()
                }).also { pageRequest = it })
    }

    private fun showMessages(list: List<MessageItemEntity>) {
        messages = list
        adapter.submitList(list)
        val empty = list.isEmpty() && cells.isEmpty()
        noCustomerView.visibility = if (empty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /**
     * The message's conversation moves to the top with its text and time; a received message adds
     * one unread. A conversation not in the list yet is put on top.
     */
    private fun onMessage(message: Message, received: Boolean) {
        val old = messages.firstOrNull { it.conversationId == message.conversationId }
        val fromMessage = MessageItemEntity(message)
        val entity = if (old == null) {
            fromMessage.copy(unread = if (received) 1 else 0)
        } else {
            old.copy(msgType = fromMessage.msgType,
                    content = fromMessage.content,
                    lastMessageTimeLong = fromMessage.lastMessageTimeLong,
                    isSelf = !received,
                    unread = if (received) old.unread + 1 else old.unread)
        }
        showMessages(listOf(formatForUI(entity)) + messages.filter { it !== old })
    }

    private fun markRead(conversationId: String?) {
        if (messages.none { it.conversationId == conversationId && it.unread != 0 }) return
        showMessages(messages.map { if (it.conversationId == conversationId) it.copy(unread = 0) else it })
    }

    private fun openConversation(item: MessageItemEntity) {
        val context = context ?: return
        val intent = Intent(OPEN_CONVERSATION)
                .putExtra("conversationId", item.conversationId)
                .putExtra("channel", channel)
                .putExtra("title", item.nickname)
                .putExtra("userType", item.userType)
                .putExtra("message_kdtId", item.kdtId)
                .putExtra("expired", item.isExpired)
                .putExtra("expire_info", item.expireInfo)
        intent.checkActivityAvailable(context)?.let { startActivity(it) }
        markRead(item.conversationId)
    }

    /**
     * Staff (not buyers) can end the reception of a conversation from a long press.
     */
    private fun showItemMenu(item: MessageItemEntity) {
        val context = context ?: return
        if (!ImFactory.getInstance().isNotUser()) return
        AlertDialog.Builder(context)
                .setItems(arrayOf(getString(R.string.zanim_end_conversation))) { _, _ ->
                    disposables.add(repository.fetchConversation(item.conversationId, channel)
                            .subscribe({ refresh() }, { it.printStackTrace() }))
                }
                .show()
    }
}
