/*
 * Shows a bottom dialog that lists the orders of one conversation, page by page. In onAttach the
 * fragment gets the presenter shared across the host activity and reads the conversation id.
 * onViewCreated then wires the views and asks for page 1. Each page reaches onQueryData, which
 * appends it to orderItems and hands the whole list to the adapter. Load-more asks for the next
 * page, and the error observer steps the page number back. The presenter's loading LiveData stops
 * the spinners, and a result for REQUEST_CODE passes the returned trade comment to the adapter.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyDialog
import com.youzan.mobile.zanim.image.NetworkUtils
import com.youzan.retail.ui.emptyview.CommonEmptyView
import com.youzan.retail.ui.widget.YzRefreshLayout

class OrderQueryDialogFragment : AppCompatDialogFragment() {
    companion object {
        private var REQUEST_CODE = 0x00A1
        private var TRADE_COMMENT_EXTRA = "TRADE_COMMENT"
        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        /**
         * The id is stored under "conversationId" and read back in onAttach.
         */
        fun newInstance(conversationId: String): OrderQueryDialogFragment {
            val fragment = OrderQueryDialogFragment()
            val args = Bundle()
            args.putString("conversationId", conversationId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * It is obtained with the activity as scope, so every fragment of that activity shares the
     * same instance and sees the same error and loading events.
     */
    lateinit var presenter: OrderQueryListPresenter
        private set
    private lateinit var refreshLayout: YzRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: CommonEmptyView
    private lateinit var closeButton: AppCompatImageView
    private lateinit var orderQueryAdapter: OrderQueryAdapter
    /**
     * Holds every page loaded so far. Only the reload click clears it.
     */
    private val orderItems = mutableListOf<OrderItem>()
    private var conversationId: String = ""
    /**
     * Page numbers start at 1. Load-more raises this before fetching, and an error lowers it
     * again.
     */
    private var pageNumber = 1
    private var pageSize = 20

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context == null) return
        val activity = this.activity ?: return
        presenter = ViewModelProviders.of(activity).get(OrderQueryListPresenter::class.java)
        // If the argument is missing, this returns early and conversationId stays "".
        conversationId = arguments?.getString("conversationId") ?: return
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return QuickReplyDialog(context!!, theme)
    }

    override fun getTheme(): Int {
        return R.style.ZanIM_BottomDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_order_query, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        closeButton = view.findViewById(R.id.close)

        closeButton.setOnClickListener { dismiss() }
        orderQueryAdapter = OrderQueryAdapter(this, this.activity!!, conversationId)
        recyclerView.layoutManager = LinearLayoutManager(this.activity)
        recyclerView.adapter = orderQueryAdapter

        // Reload starts over from page 1 with an empty list, and the empty view stays as it is
        // until data arrives.
        emptyView.setOnReloadClickListener {
            orderItems.clear()
            pageNumber = 1
            presenter.fetchOrderQueryList(conversationId, pageNumber, pageSize, this::onQueryData)
        }
        // Pull-to-refresh is off, so load-more is the only way to fetch further pages.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener {
            pageNumber++
            presenter.fetchOrderQueryList(conversationId, pageNumber, pageSize, this::onQueryData)
        }
        // A failed page is given back so the next load-more asks for it again, e.g. page 3 fails,
        // pageNumber returns to 2, and load-more requests 3 again. With no network, the net-error
        // view wins; otherwise the empty view shows only when nothing has loaded.
        presenter.error.observe(this, Observer<Throwable> {
            if (pageNumber > 1) pageNumber--
            if (!NetworkUtils.isNetworkAvailable(context)) {
                emptyView.showNetError()
                return@Observer
            }
            if (orderItems.isEmpty()) {
                emptyView.showEmpty()
            } else {
                emptyView.hide()
            }
        })
        // Only false is acted on. Both spinners are finished because either one may be running.
        presenter.loading.observe(this, Observer<Boolean> {
            if (!it!!) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
        presenter.fetchOrderQueryList(conversationId, pageNumber, pageSize, this::onQueryData)
    }

    /**
     * A non-empty page is appended and keeps load-more on. A null or empty page turns load-more
     * off as the last page. E.g. pages of 20, 20 and 0 leave 40 items and no further load-more.
     * The adapter always receives the full accumulated list.
     */
    private fun onQueryData(list: List<OrderItem>?) {
        if (!list.isNullOrEmpty()) {
            emptyView.hide()
            orderItems.addAll(list!!)
            refreshLayout.setEnableLoadMore(true)
        } else {
            refreshLayout.setEnableLoadMore(false)
        }
        if (orderItems.isEmpty()) {
            emptyView.showEmpty()
        } else orderQueryAdapter.replaceItems(orderItems)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result is ignored, and a missing extra gives an
        // empty remark.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val remark = data?.getStringExtra(TRADE_COMMENT_EXTRA) ?: ""
            orderQueryAdapter.updateRemark(remark)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
