/*
 * Shows a paged list of quick replies in a RecyclerView, driven by a settings presenter that
 * belongs to the parent fragment. The presenter exposes a LiveData that itself emits LiveData of
 * paged lists. The fragment observes the outer one and, on each emission, moves its observation to
 * the new inner source and submits that source's pages to the adapter. The adapter also gets the
 * activity-scoped list presenter.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplySendReplyListFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private var type = 0
    private lateinit var quickReplyListAdapter: PagedQuickReplyAdapter
    private lateinit var listPresenter: QuickReplyListPresenter


    private lateinit var presenter: QuicklyReplySettingsPresenter
    private var currentPagedData: LiveData<PagedList<QuickReply>>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_setting_reply_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity!!
        // Activity scope returns the same instance that QuickReplySuggestion fetches from the same
        // activity.
        listPresenter = ViewModelProviders.of(activity).get(QuickReplyListPresenter::class.java)
        quickReplyListAdapter = PagedQuickReplyAdapter(activity, listPresenter)
        type = arguments?.getInt("TYPE", 0) ?: 0

        val replyDao = UserSession.getInstance()!!.zanIMDB.quickReplyDao()
        val groupDao = UserSession.getInstance()!!.zanIMDB.groupDao()

        recyclerView = view.findViewById(R.id.recyclerview)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(ContextThemeWrapper(context, R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
        recyclerView.adapter = quickReplyListAdapter

        // The presenter is shared with the parent fragment
        val parentFragment = parentFragment!!
        // Scoped to the parent, so if the parent already created this presenter the existing
        // instance is returned and the factory arguments go unused; otherwise type 1 passes 0L and
        // any other type passes 1L.
        presenter = ViewModelProviders.of(parentFragment, QuicklyReplySettingsPresenter.PresenterFactory(activity.application, QuickReplyRepositoryImpl(replyDao), if (type == 1) 0L else 1L, GroupRepository(groupDao))).get(QuicklyReplySettingsPresenter::class.java)

        presenter.pagedListLiveData.observe(this, Observer<LiveData<PagedList<QuickReply>>> { onReplyListChanged(it) })
    }

    private fun onReplyListChanged(data: LiveData<PagedList<QuickReply>>?) {
        // Detaching from the previous inner source keeps an older query from overwriting the
        // adapter after the presenter switches lists.
        currentPagedData?.removeObservers(this)
        currentPagedData = data
        // A null emission throws here.
        data!!.observe(this, Observer<PagedList<QuickReply>> { onPagedListChanged(it) })
    }

    private fun onPagedListChanged(list: PagedList<QuickReply>?) {
        quickReplyListAdapter.submitList(list!!)
    }


}
