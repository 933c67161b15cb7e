/*
 * Shows one channel's conversations as a selectable list and ends the chosen ones in a batch. The
 * activity builds the list, the select-all checkbox and the kick button, and passes every user
 * action (pull to refresh, scroll to the end, item tap, select all, confirm) to a presenter that
 * holds the items, the selection and the loading state. The presenter answers through LiveData
 * streams, which the activity observes to switch between the list and the empty view and to update
 * the selected count. After a successful kick the activity finishes with RESULT_OK.
 */
package com.youzan.mobile.zanim.frontend.msglist.multiselect

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemBinder
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListAdapter
import com.youzan.mobile.zanim.frontend.view.DividerDecoration
import com.youzan.mobile.zanim.frontend.view.LoadMoreHelper
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.util.ThemeUtils
import com.youzan.mobile.zanim.util.debounce

class BatchKickCustomerActivity: BaseActivity() {

    private lateinit var presenter: BatchKickCustomerPresenter
    private lateinit var channel: String
    private lateinit var adapter: MessageListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var selectNum: TextView
    private lateinit var noCustomerView : View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_batch_kick_customer)
        // The channel extra picks which presenter is built, because the factory receives it;
        // ViewModelProviders reuses the existing presenter across configuration changes, so the
        // factory only runs on first creation.
        channel = intent.getStringExtra("channel")
        presenter = ViewModelProviders.of(this, BatchKickCustomerPresenter.createFactory(application, channel)).get(BatchKickCustomerPresenter::class.java)
        adapter = MessageListAdapter(0, false)
        // A tap on a row only toggles that conversation's selection; the second callback ignores
        // all four of its arguments.
        adapter.register(MessageItemEntity::class.java, MessageItemBinder(this::messageItemClick, { _, _, _, _ -> }, true))

        recyclerView = findViewById(R.id.message_recyclerview)
        refreshLayout = findViewById(R.id.refresh_layout)
        noCustomerView = findViewById(R.id.err_no_customer)
        recyclerView.itemAnimator = MessageItemAnimator()
        // A pull gesture reloads the list from the start through the presenter.
        refreshLayout.setOnRefreshListener {
            presenter.refresh()
        }
        recyclerView.addItemDecoration(DividerDecoration.Builder(this)
            .size(2)
            .color(R.color.zanim_line)
            .build())
        recyclerView.layoutManager = SmoothScrollLayoutManager(this)
        recyclerView.adapter = adapter

        selectNum = findViewById(R.id.selected_text)
        findViewById<CheckBox>(R.id.select_all).run {
            background = ThemeUtils.createStateDrawable(this@BatchKickCustomerActivity,
                    ContextCompat.getDrawable(this@BatchKickCustomerActivity, ThemeUtils.resolveThemeAttrResId(this@BatchKickCustomerActivity, R.attr.zanim_msglist_checkbox_checked)),
                    ContextCompat.getDrawable(this@BatchKickCustomerActivity, R.drawable.zanim_checkbox_unchecked))
            // Checking the box selects every item in the presenter, and unchecking clears the
            // whole selection; single-item toggles go through messageItemClick instead.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) presenter.selectAll() else presenter.deselectAll()
            }
        }

        findViewById<Button>(R.id.kick_customer).run {
            setBackgroundColor(ContextCompat.getColor(this@BatchKickCustomerActivity, ThemeUtils.resolveThemeAttrResId(this@BatchKickCustomerActivity, R.attr.zanim_primaryColor)))
            setOnClickListener(KickButtonClickListener())
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // The helper calls onLoadMore when the list nears its end, and reports the presenter's
        // loading flag through isLoading.
        val loadMoreHelper = LoadMoreHelper(object : LoadMoreHelper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMore()
            }

            override fun isLoading(): Boolean = presenter.isLoading
        })
        loadMoreHelper.attach(recyclerView)
        // The debounce wrapper coalesces rapid list updates. Null emissions are skipped, and any
        // non-null list, even an empty one, switches to the content view; the empty view is driven
        // only by emptyLiveData.
        presenter.itemsLiveData.debounce().observe(this, Observer {
            if (it == null) return@Observer
            adapter.submitList(it)
            showContent()
        })
        // An error only stops the spinner and leaves whichever view is showing in place.
        presenter.errorLiveData.observe(this, Observer {
            hideRefreshing()
        })
        presenter.emptyLiveData.observe(this, Observer {
            showEmptyState()
        })

        presenter.selectedCountLiveData.observe(this, Observer {
            // The count is force-unwrapped, so a null posted to this stream would throw here.
            selectNum.text = getString(R.string.zanim_has_selected, it!!.toString())
        })

        // The first load is started directly, and the spinner is turned on by hand because setting
        // isRefreshing in code does not fire the refresh listener.
        presenter.refresh()
        refreshLayout.isRefreshing = true
    }

    private fun hideRefreshing() {
        if (refreshLayout.isRefreshing) refreshLayout.isRefreshing = false
    }

    private fun showEmptyState() {
        hideRefreshing()
        // Pull to refresh is disabled while the empty view shows, so there is no reload gesture
        // until showContent enables it again.
        refreshLayout.isEnabled = false
        recyclerView.visibility = View.GONE
        noCustomerView.visibility = View.VISIBLE
    }

    private fun showContent() {
        hideRefreshing()
        refreshLayout.isEnabled = true
        recyclerView.visibility = View.VISIBLE
        noCustomerView.visibility = View.GONE
    }

    private fun messageItemClick(entity: MessageItemEntity) {
        presenter.toggleSelection(entity)
    }

    private inner class KickButtonClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            AlertDialog.Builder(this@BatchKickCustomerActivity)
                    .setTitle("提示")
                    .setMessage("确定结束选中的会话吗")
                    .setCancelable(true)
                    .setNegativeButton("不") { _, _ -> }
                    .setPositiveButton("是的") { _, _ ->
                        presenter.kickSelected {
                            // The callback receives the kick result; on false the activity stays
                            // open and the selection is kept.
                            if (it) {
                                setResult(Activity.RESULT_OK, Intent())
                                finish()
                            }
                        }
                    }.show()
        }
    }
}
