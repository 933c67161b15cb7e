/*
 * Shows the admins a conversation can be transferred to, with keyword search, pull-to-refresh,
 * paging and an optional site filter. It reads the channel, user type and conversation id from the
 * intent and gets an AdminPresenter built for that channel. Lists come back through the
 * presenter's LiveData into the adapter. A chosen site arrives through selectedSiteLiveData and
 * goes to loadBySite, which keeps it in selectedSite. Search, refresh and load-more each check
 * selectedSite to choose between a site-scoped query and a plain one. The confirm button transfers
 * the conversation and, on success, finishes with RESULT_OK.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.transfer.site.SiteEntity
import com.youzan.mobile.zanim.frontend.transfer.site.SiteListPopupWindow
import com.youzan.mobile.zanim.frontend.view.DividerDecoration
import com.youzan.mobile.zanim.frontend.view.LoadMoreHelper
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.mobile.zanim.model.ChannelLoader
import com.youzan.retail.ui.widget.YZNavigationBar

class TransferCustomerActivity : BaseActivity() {
    private lateinit var toolbar: IMYZNavigationBar
    private lateinit var adminPresenter: AdminPresenter
    private lateinit var adapter: AdminListAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * channel, userType and conversationId are filled from intent extras in onCreate, so the
     * caller must supply all three.
     */
    private lateinit var channel: String
    private lateinit var userType: String
    private lateinit var conversationId: String
    private lateinit var searchEdit: EditText

    private lateinit var siteName: TextView
    private lateinit var arrow: ImageView
    private lateinit var blur: View
    private lateinit var pop: SiteListPopupWindow
    /**
     * Observed in onCreate: each emitted site updates the label text and is handed to loadBySite.
     */
    val selectedSiteLiveData = MutableLiveData<SiteEntity>()
    /**
     * Null means no site filter is active; only loadBySite assigns it.
     */
    private var selectedSite: SiteEntity? = null
    /**
     * Its observer is registered on the first tap of the site label; the hasObservers check keeps
     * later taps from adding another one.
     */
    val popupLiveData = MutableLiveData<Int>()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getStringExtra("channel")
        userType = intent.getStringExtra("user_type")
        conversationId = intent.getStringExtra("conversationId")

        val factory = AdminPresenter.createFactory(application, channel)
        // The factory passes the channel to the presenter, and ViewModelProviders returns the same
        // presenter for this activity while it lives.
        adminPresenter = ViewModelProviders.of(this, factory).get(AdminPresenter::class.java)

        setContentView(R.layout.zanim_activity_transfer_customer)
        toolbar = findViewById(R.id.nav_bar)
        searchEdit = findViewById(R.id.et_search)
        arrow = findViewById(R.id.arrow)
        siteName = findViewById(R.id.site_name)
        blur = findViewById(R.id.blur)

        // setupRecyclerView must run before refreshData, because refreshData uses refreshLayout, a
        // lateinit field assigned there.
        setupToolbar()
        setupSiteFilter()
        setupRecyclerView()
        refreshData()

        // Each list emission stops the refresh spinner and replaces all adapter items; the !!
        // makes a null emission throw.
        adminPresenter.adminListLiveData.observe(this, Observer {
            refreshLayout.isRefreshing = false
            adapter.setItems(it!!)
        })
        adminPresenter.errorLiveData.observe(this, Observer {
            Toast.makeText(this, "错误: ${it?.message}", Toast.LENGTH_LONG).show()
        })

        selectedSiteLiveData.observe(this, Observer {
            siteName.text = it?.name
            loadBySite(it)
        })
    }


    inner class NavBarListener : YZNavigationBar.NavBarListener {
        override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
            // The dialog covers the screen while the transfer runs and is dismissed in the
            // callback whatever the outcome.
            val progressDialog = ProgressDialog(this@TransferCustomerActivity)
            progressDialog.setMessage("转接中...")
            progressDialog.show()
            // selectedSite is passed as is, so it is null when no site filter is active.
            adminPresenter.transferConversation(conversationId, selectedSite) {
                progressDialog.dismiss()
                // On failure nothing is set as a result and the activity stays open.
                if (it) {
                    val intent = Intent()
                    intent.putExtra("result", it)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        override fun onBackClick(navBar: YZNavigationBar) {
            finish()
        }

    }

    private fun setupToolbar() {

        val rightItem = toolbar.createRightItem()
                .text(getString(R.string.zanim_confirm))

        // The confirm item is shown only while the presenter reports true and is hidden when it
        // reports false.
        adminPresenter.hasOnlineLiveData.observe(this, Observer {
            rightItem.getItemView()?.setVisibility(if (it!!) View.VISIBLE else View.GONE)
        })
        toolbar.addRightItem(rightItem)
        toolbar.setListener(NavBarListener())
    }


    @SuppressLint("CheckResult")
    private fun setupSiteFilter() {

        // Restricted user types always lose the filter. Non-chain stores ask the server with kdtId
        // and hide it when the response is false; errors leave it visible. Chain stores hide it
        // unless isTransfer is true.
        fun checkProStatus() {
            fun hideSiteFilter() {
                siteName.visibility = View.GONE
                arrow.visibility = View.GONE
            }
            if (ChannelLoader.isRestrictedUserType(userType)) {
                hideSiteFilter()
            } else {
                if (!ChainStoreManager.isWscChain()) {
                    adminPresenter.checkSiteProEnable(BaseConfig.kdtId!!)
                            .compose(ResponseTransformer(this))
                            .subscribe({
                                if (!it.response)
                                    hideSiteFilter()
                            }, {

                            })
                } else {
                    if(!ChainStoreManager.isTransfer())
                        hideSiteFilter()
                }

            }
        }
        checkProStatus()

        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                // With a site chosen, loadBySite(null) keeps that site and reruns the query with
                // the new keyword.
                if (selectedSite == null)
                    refreshData()
                else
                    loadBySite(null)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // This default text is the same string loadBySite treats as "clear the site filter".
        siteName.text = if(ChainStoreManager.isWscChain()) "总店" else "全部"
        siteName.setOnClickListener {
            // A fresh popup is created on each tap and stored in pop; the observer reads the field
            // when it fires, so it shows the newest one.
            pop = SiteListPopupWindow(this@TransferCustomerActivity)
            if (!popupLiveData.hasObservers()) popupLiveData.observe(this, Observer {
                pop.width = ViewGroup.LayoutParams.MATCH_PARENT
                pop.showAsDropDown(findViewById(R.id.container))
                arrow.setImageResource(R.drawable.zanim_ic_up_arrow)
                blur.visibility = View.VISIBLE
                pop.isFocusable = true
                // Dismissing the popup hides the blur overlay and turns the arrow back down.
                pop.setOnDismissListener {
                    blur.visibility = View.GONE
                    arrow.setImageResource(R.drawable.zanim_ic_down_arrow)
                }
            })
        }
    }

    private fun refreshData() {
        refreshLayout.setRefreshing(true)
        adminPresenter.search(searchEdit.text.toString())
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        this.refreshLayout = findViewById(R.id.refresh_layout)
        adapter = AdminListAdapter(emptyList(), adminPresenter::itemChecked)
        // A pull refreshes the same way a search does: a plain search without a site, or a site
        // search with the kept site.
        refreshLayout.setOnRefreshListener {
            if (selectedSite == null) {
                refreshData()
            } else {
                loadBySite(null)
            }
        }

        recyclerView.itemAnimator = MessageItemAnimator()
        recyclerView.addItemDecoration(DividerDecoration.DividerDecorationBuilder(this)
                .setHeight(2)
                .setColorRes(R.color.zanim_line)
                .build())

        recyclerView.layoutManager = SmoothScrollLayoutManager(this)
        recyclerView.adapter = adapter

        // For chain stores the next page is requested with selectedSite, which may be null. Other
        // stores page only when no site is selected, so a site-filtered list there is not
        // extended.
        LoadMoreHelper(object : LoadMoreHelper.LoadMoreListener {
            override fun isLoading(): Boolean {
                // The helper reads the presenter's loading flag to know whether a request is in
                // flight.
                return adminPresenter.loading
            }

            override fun onLoadMore() {
                if (ChainStoreManager.isWscChain()) {
                    adminPresenter.loadMore(searchEdit.text.toString(), selectedSite)
                } else {
                    if (selectedSite == null) {
                        adminPresenter.loadMore(searchEdit.text.toString())
                    }
                }

            }
        }).attach(recyclerView)
    }

    /**
     * Example on a chain store: a site named 总店 clears selectedSite and runs a plain search. Any
     * other site is stored and searched by site. Null reuses the stored site.
     */
    private fun loadBySite(it: SiteEntity?) {
        // 选中“总店”/“全部”时清除门店筛选
        if (it?.name == if(ChainStoreManager.isWscChain()) "总店" else "全部") {
            selectedSite = null
            refreshData()
            return
        }
        if (it != null) {
            selectedSite = it
        }
        refreshLayout.setRefreshing(true)
        val key = searchEdit.text.toString()
        // The !! needs a stored site. Within this file, loadBySite(null) is called only when
        // selectedSite is non-null.
        adminPresenter.searchBySite(key, selectedSite!!)
    }
}
