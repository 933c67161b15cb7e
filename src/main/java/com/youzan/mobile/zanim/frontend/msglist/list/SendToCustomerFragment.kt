/*
 * Shows a paged, pull-to-refresh list of message items from a presenter so the user can tap one
 * and send a prepared SendModel to it. onAttach reads the "channel" and "send_model" arguments,
 * builds the presenter through a factory keyed by channel, and registers a binder whose click
 * handler does the sending. onViewCreated wires the views and then observePresenter subscribes to
 * the list, error and empty streams and starts the first load. A tap shows a blocking progress
 * dialog until the presenter reports success or failure, after which a toast appears and an
 * optional callback runs.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.view.DividerDecoration
import com.youzan.mobile.zanim.frontend.view.LoadMoreHelper
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.trackEvent
import com.youzan.mobile.zanim.util.debounce
import com.youzan.retail.ui.widget.YzRefreshLayout

open class SendToCustomerFragment : IMBaseFragment() {

    companion object

    private lateinit var sendToCustomerPresenter: SendToCustomerPresenter
    private lateinit var channel: String
    private lateinit var adapter: MessageListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: YzRefreshLayout
    private lateinit var noCustomerView: View
    private var sendModel: SendModel? = null
    private var successCallback: (() -> Unit)? = null
    private var failureCallback: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Falls back to an empty string when there are no arguments or no "channel" key.
        channel = arguments?.getString("channel").orEmpty()
        // May stay null, but messageItemClick dereferences it with !!, so a "send_model" argument
        // must be supplied before any item is tapped.
        sendModel = arguments?.getParcelable("send_model")
        // Scoping the presenter to this fragment lets it outlive configuration changes; activity
        // is attached at this point, which is why !! holds here.
        sendToCustomerPresenter = ViewModelProviders.of(
            this,
            SendToCustomerPresenter.createFactory(activity!!.application, channel)
        )[SendToCustomerPresenter::class.java]

        // The adapter is built before any view exists so that onViewCreated can attach it
        // directly.
        adapter = MessageListAdapter(0)
        adapter.register(
            MessageItemEntity::class.java,
            MessageItemBinder(
                ::messageItemClick,
                { _, _, _, _ -> })
        )
    }

    private fun messageItemClick(entity: MessageItemEntity) {
        // A true result from interceptSend means a subclass has taken over the tap, and nothing is
        // sent.
        if (interceptSend(entity).not()) {
            val dialog = ProgressDialog(context).apply {
                // The dialog cannot be dismissed by the user; only the success or failure callback
                // closes it.
                setCancelable(false)
                setMessage(getString(R.string.zanim_sending))
            }
            dialog.show()
            sendToCustomerPresenter.sendMessage(sendModel!!,
                entity,
                {
                    dialog.dismiss()
                    Toast.makeText(context,
                        getString(R.string.zanim_send_tocustomer_succ),
                        Toast.LENGTH_LONG).show()
                    successCallback?.invoke()
                },
                {
                    dialog.dismiss()
                    // The failure callback's argument is appended after ", " to the failure text.
                    Toast.makeText(context,
                        getString(R.string.zanim_send_fail) + ", " + it,
                        Toast.LENGTH_LONG).show()
                    failureCallback?.invoke()
                })
        }
    }

    /**
     * The default implementation never intercepts, so every tap sends.
     */
    open fun interceptSend(item: MessageItemEntity): Boolean {
        return false
    }

    /**
     * Five strings travel through the fragment arguments as a Parcelable.
     */
    data class SendModel(
        val messageType: String,
        val title: String,
        val cover: String,
        val url: String,
        val desc: String
    ) : Parcelable {
        /**
         * Reads the strings in exactly the order writeToParcel writes them; changing the order on
         * one side and not the other would swap fields.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(messageType)
            writeString(title)
            writeString(cover)
            writeString(url)
            writeString(desc)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SendModel> = object : Parcelable.Creator<SendModel> {
                override fun createFromParcel(source: Parcel): SendModel = SendModel(source)
                override fun newArray(size: Int): Array<SendModel?> = arrayOfNulls(size)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs one page-view event each time the fragment is created.
        trackEvent(ZimEventNames.pvPage, mapOf("controllerName" to "SendToCustomerFragment"))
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
        // A pull asks the presenter to reload; the spinner is stopped later by finishRefresh when
        // a list, an error or an empty signal arrives.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(iRefreshLayout: RefreshLayout) {
                sendToCustomerPresenter.refresh()
            }
        })
        recyclerView.addItemDecoration(
            DividerDecoration.DividerDecorationBuilder(context!!).setSize(2)
                .setColorRes(R.color.zanim_line).build())
        recyclerView.layoutManager = SmoothScrollLayoutManager(activity)
        recyclerView.adapter = adapter
        // Runs last, after the adapter and layout manager are set, so the first results have
        // somewhere to render.
        observePresenter()
    }

    private fun observePresenter() {
        LoadMoreHelper(object : LoadMoreHelper.LoadMoreListener {
            override fun onLoadMore() {
                sendToCustomerPresenter.loadMore()
            }

            override fun isLoading() = sendToCustomerPresenter.isLoading
        }).attach(recyclerView)

        // Observers are bound to this fragment's lifecycle; list!! requires that the presenter
        // never posts a null list.
        sendToCustomerPresenter.messageList.debounce().observe(this, Observer { list ->
            adapter.submitList(list!!)
            onListLoaded()
        })
        sendToCustomerPresenter.error.observe(this, Observer { finishRefresh() })
        sendToCustomerPresenter.empty.observe(this, Observer { onEmptyChanged() })
        sendToCustomerPresenter.refresh()
        refreshLayout.autoRefresh()
    }

    /**
     * Together with onEmptyChanged this forms a pair of states: a visible list with pull enabled,
     * or the empty view with pull disabled.
     */
    private fun onListLoaded() {
        finishRefresh()
        refreshLayout.setEnabled(true)
        recyclerView.visibility = View.VISIBLE
        noCustomerView.visibility = View.GONE
    }

    private fun onEmptyChanged() {
        finishRefresh()
        // With pull disabled, the list state returns only when the presenter posts a new list.
        refreshLayout.setEnabled(false)
        recyclerView.visibility = View.GONE
        noCustomerView.visibility = View.VISIBLE
    }

    /**
     * Shared by the list, error and empty observers, so every outcome ends the spinner.
     */
    private fun finishRefresh() {
        refreshLayout.finishRefresh()
    }
}
