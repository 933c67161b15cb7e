/*
 * Runs the quick reply search screen, which shows a panel of past search terms and, once a search
 * is submitted, a list of matching replies. Both presenters come from the local factory and must
 * exist before setContentView, because onContentChanged wires the views to them. Presenter
 * LiveData feeds the adapters, and an adapter data observer switches between the results list and
 * the empty view. A local broadcast with either quick reply action closes the screen, and the
 * receiver and observer are released in onDestroy.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.activity.BaseActivity

class QuickReplySearchActivity : BaseActivity() {

    /**
     * Registered in onCreate and unregistered in onDestroy. Any broadcast it receives closes the
     * screen.
     */
    private val receiver = TextSenderReceiver()

    /**
     * Builds either presenter type, each with its own repository over the current session's quick
     * reply DAO. The !! throws if there is no session, and any other requested class throws
     * IllegalArgumentException.
     */
    private val presenterFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass) -> {
                    QuickReplySearchPresenter(application, QuickReplyRepositoryImpl(UserSession.getInstance()!!.zanIMDB.quickReplyDao())) as T
                }
                QuickReplyListPresenter::class.java.isAssignableFrom(modelClass) -> {
                    QuickReplyListPresenter(application, QuickReplyRepositoryImpl(UserSession.getInstance()!!.zanIMDB.quickReplyDao())) as T
                }
                else ->
                    throw IllegalArgumentException("Presenter not defined here")
            }
        }
    }
    private lateinit var searchPresenter: QuickReplySearchPresenter
    private lateinit var quickReplyPresenter: QuickReplyListPresenter

    private lateinit var btnClose: View
    private lateinit var editSearch: EditText
    private lateinit var recyclerHistory: RecyclerView
    private lateinit var recyclerSearchResults: RecyclerView
    private lateinit var historyPanel: View
    private lateinit var emptyView: View
    private lateinit var btnClear: View
    private lateinit var clear: View

    private lateinit var historyAdapter: SearchResultAdapter
    private lateinit var searchAdapter: QuickReplyAdapter

    private lateinit var searchResultsObserver: SearchResultsObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These presenters must be fetched before setContentView, because setContentView triggers
        // onContentChanged, which reads both of them.
        searchPresenter = ViewModelProviders.of(this, presenterFactory).get(QuickReplySearchPresenter::class.java)
        quickReplyPresenter = ViewModelProviders.of(this, presenterFactory).get(QuickReplyListPresenter::class.java)
        setContentView(R.layout.zanim_activity_quickreply_search)
        // Selecting or sending a quick reply elsewhere broadcasts one of these actions, which ends
        // this screen.
        val intentFilter = IntentFilter().apply {
            addAction("SELECT_QUICKREPLY")
            addAction("SEND_QUICKREPLY")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    /**
     * Runs when setContentView installs the layout, so every view lookup and listener setup
     * happens here rather than in onCreate.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        btnClose = findViewById(R.id.close)
        editSearch = findViewById(R.id.et_search)
        recyclerHistory = findViewById(R.id.recyclerview_history)
        recyclerSearchResults = findViewById(R.id.recyclerview)
        historyPanel = findViewById(R.id.layout_history)
        emptyView = findViewById(R.id.layout_empty)
        btnClear = findViewById(R.id.btn_clear)
        clear = findViewById(R.id.clear)

        // Tapping a history entry only fills the search box through fillSearch. It does not run a
        // search until the editor action is pressed.
        historyAdapter = SearchResultAdapter(this, this::fillSearch)
        searchAdapter = QuickReplyAdapter(this, quickReplyPresenter)
        val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        layoutManager.setJustifyContent(0)
        recyclerHistory.layoutManager = layoutManager
        recyclerHistory.adapter = historyAdapter
        recyclerSearchResults.adapter = searchAdapter
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(this, R.drawable.zanim_item_divider)!!
        dividerItemDecoration.setDrawable(divider)
        recyclerSearchResults.addItemDecoration(dividerItemDecoration)
        recyclerSearchResults.setHasFixedSize(true)
        btnClose.setOnClickListener { finish() }
        searchResultsObserver = SearchResultsObserver()
        // Any change to the result adapter, including a reset to zero items, recomputes whether
        // the empty view or the list is shown.
        searchAdapter.registerAdapterDataObserver(searchResultsObserver)
        clear.setOnClickListener { clearHistory() }

        // Null emissions are ignored, so the panel keeps its last entries.
        searchPresenter.history.observe(this, Observer {
            if (it != null) historyAdapter.setItems(it)
        })
        searchPresenter.results.observe(this, Observer {
            // The text is read when the results arrive, so the adapter gets the box's current
            // content, which may differ from the submitted keyword.
            if (it != null) searchAdapter.setItems(it, editSearch.text.toString())
        })

        btnClear.setOnClickListener { editSearch.setText("") }

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the box returns to the history panel and hides both the results and the
            // empty view. Typing text only reveals the clear button and does not search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    historyPanel.visibility = VISIBLE
                    recyclerSearchResults.visibility = GONE
                    emptyView.visibility = GONE
                    btnClear.visibility = GONE
                } else {
                    btnClear.visibility = VISIBLE
                }
            }
        })
        // Returns true to consume the action only when a search actually runs. For example, "  "
        // trims to empty, so the action falls through unhandled and no record is added.
        editSearch.setOnEditorActionListener { _, _, _ ->
            val key = editSearch.text.toString().trim()
            val intercepted: Boolean
            if (TextUtils.isEmpty(key)) {
                intercepted = false
            } else {
                // The trimmed key is saved to history before the search starts, so it moves to the
                // front of the history panel.
                searchPresenter.addRecord(key)
                historyPanel.visibility = GONE
                recyclerSearchResults.visibility = VISIBLE
                search()
                intercepted = true
            }
            intercepted
        }
    }

    /**
     * Called by the history adapter. requestFocus returns the cursor to the search box after the
     * text is filled in.
     */
    private fun fillSearch(it: String) {
        editSearch.setText(it)
        editSearch.requestFocus()
    }

    private fun search() {
        searchPresenter.search(editSearch.text.toString())
    }

    private fun clearHistory() {
        searchPresenter.clearHistory()
    }

    /**
     * Detaches the observer and the receiver before teardown, so neither touches the views after
     * the activity is gone.
     */
    override fun onDestroy() {
        searchAdapter.unregisterAdapterDataObserver(searchResultsObserver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    inner class TextSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Every notification type funnels into updateEmptyState, so inserts, removals, moves and full
     * resets all keep the visibility in step with the item count.
     */
    inner class SearchResultsObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            updateEmptyState()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            updateEmptyState()
        }

        /**
         * Zero items shows the empty view in place of the list, and any items show the list. This
         * also makes the list visible whenever results arrive, even when the history panel hid it.
         */
        private fun updateEmptyState() {
            if (searchAdapter.itemCount == 0) {
                emptyView.visibility = VISIBLE
                recyclerSearchResults.visibility = GONE
            } else {
                emptyView.visibility = GONE
                recyclerSearchResults.visibility = VISIBLE
            }
        }
    }
}
