/*
 * Shows a popup, two thirds of the screen tall, that lists the customers waiting on one channel
 * and lets the user refresh, page in more and accept one. The init block first builds the view,
 * which also gets the presenter. It then observes the presenter's queue LiveData and starts a
 * refresh. Refreshes, page loads and accepts all go through the presenter, and each list it emits
 * goes into the adapter. The host window is dimmed while the popup shows, and on dismiss it is
 * restored and the observer is removed.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.DividerDecoration
import com.youzan.mobile.zanim.frontend.view.LoadMoreHelper
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.image.ScreenUtils
import com.youzan.mobile.zanim.model.Conversation

/**
 * onRecept receives the Conversation returned when the presenter accepts a row, just before the
 * popup dismisses itself.
 */
internal class CustomerQueuePopup(
    val fragment: Fragment,
    private val channel: String,
    private val waitingCount: Int,
    val onRecept: (Conversation) -> Unit
) : PopupWindow(fragment.activity!!) {

    private lateinit var title: TextView
    private lateinit var waitingRecyclerView: RecyclerView
    private lateinit var refreshLatout: SwipeRefreshLayout

    private lateinit var presenter: CustomerQueuePresenter
    private lateinit var adapter: ReceptionQueueAdapter
    private lateinit var queueObserver: Observer<List<WaitingCustomer>>

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Integer math, so a 1920-pixel screen gives 1920 * 2 / 3 = 1280.
        height = ScreenUtils.getScreenSize(fragment.activity!!).height * 2 / 3
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Must run before observeQueue and refreshQueue, because it sets the lateinit presenter
        // and refresh layout that they use.
        contentView = createView()
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
        val wlBackground = fragment.activity!!.window.attributes
        // onDismiss sets this back to 1f.
        wlBackground.alpha = 0.7f // 0.0-1.0
        fragment.activity!!.window.attributes = wlBackground
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // The observer is tied to the fragment's lifecycle, which outlives the popup, so
                // without this removal it would keep feeding the dismissed popup's adapter.
                presenter.queueLiveData.removeObserver(queueObserver)
                // If the fragment no longer has an activity, there is no window alpha to restore.
                fragment.activity ?: return
                val attributes = fragment.activity?.window?.attributes
                attributes?.alpha = 1f
                fragment.activity?.window?.attributes = attributes
            }
        })

        observeQueue()
        refreshQueue()
    }

    private fun createView(): View {
        // Scoped to the fragment's ViewModel store, so the presenter and its loaded queue survive
        // this popup's dismissal.
        presenter = ViewModelProviders.of(
            fragment,
            CustomerQueuePresenter.createFactory(fragment.activity!!.application, channel)
        ).get(CustomerQueuePresenter::class.java)
        val view = LayoutInflater.from(fragment.context).inflate(
            R.layout.zanim_popup_window_customer_queue,
            null,
            false
        )
        title = view.findViewById(R.id.waiting_title) as TextView
        title.text = fragment.getString(R.string.zanim_reception_waiting_num, waitingCount)
        adapter = ReceptionQueueAdapter()
        waitingRecyclerView = view.findViewById(R.id.queue_recyclerview)
        refreshLatout = view.findViewById(R.id.refresh_layout)
        waitingRecyclerView.itemAnimator = MessageItemAnimator()
        refreshLatout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.refresh(fragment.activity)
            }
        })
        waitingRecyclerView.addItemDecoration(
            DividerDecoration.DividerDecorationBuilder(view.context)
                .setDividerHeight(2)
                .setColorRes(R.color.zanim_line)
                .build()
        )
        waitingRecyclerView.layoutManager = SmoothScrollLayoutManager(fragment.context)
        waitingRecyclerView.adapter = adapter
        val loadMoreHelper = LoadMoreHelper(object : LoadMoreHelper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadNextPage(fragment.activity)
            }

            override fun isLoading(): Boolean {
                return presenter.isLoading()
            }
        })
        loadMoreHelper.attach(waitingRecyclerView)

        // The outer it is the tapped WaitingCustomer and the inner it is the accepted
        // Conversation, which is handed to onRecept before closing.
        adapter.register(WaitingCustomer::class.java, CustomerQueueViewBinder {
            presenter.acceptConversation(it.conversationId) {
                onRecept(it)
                dismiss()
            }
        })
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        return view
    }

    private fun observeQueue() {
        queueObserver = Observer<List<WaitingCustomer>> {
            // Every emission stops the spinner, but a null list leaves the adapter unchanged.
            refreshLatout.isRefreshing = false
            it?.let { waitingList ->
                adapter.updateItems(waitingList)
            }
        }
        presenter.queueLiveData.observe(fragment, queueObserver)
    }

    private fun refreshQueue() {
        // Setting this does not fire the refresh listener, so the spinner is shown by hand and the
        // queue observer clears it.
        refreshLatout.isRefreshing = true
        presenter.refresh(fragment.activity)
    }
}
