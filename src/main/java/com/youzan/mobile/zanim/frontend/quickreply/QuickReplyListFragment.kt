/*
 * Shows one paged list of quick replies and switches between that list and an empty placeholder.
 * onAttach gets the presenter from the hosting activity's ViewModel store, so fragments in the
 * same activity share one instance, and builds the adapter with it. onViewCreated then chooses a
 * LiveData source from the TYPE argument and passes each emitted PagedList to the adapter. Adapter
 * notifications reach DataObserver, which toggles visibility. Because of this, the views must be
 * bound before the first list is submitted, and the order of steps in onViewCreated makes sure
 * they are.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R

class QuickReplyListFragment : Fragment() {

    private lateinit var quickReplyListAdapter: PagedQuickReplyAdapter

    private lateinit var presenter: QuickReplyListPresenter

    private lateinit var emptyView: View
    private lateinit var recyclerView: RecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            presenter = ViewModelProviders.of(it).get(QuickReplyListPresenter::class.java)
            quickReplyListAdapter = PagedQuickReplyAdapter(context, presenter)
            // Registering here pairs with the unregister in onDetach, so the observer hears the
            // adapter only while the fragment is attached.
            quickReplyListAdapter.registerAdapterDataObserver(dataObserver)
        }
    }

    override fun onDetach() {
        quickReplyListAdapter.unregisterAdapterDataObserver(dataObserver)
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quickreply_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If either context or arguments is missing, no views are bound and no source is observed.
        context?.let { context ->
            arguments?.let { args ->

                recyclerView = view.findViewById(R.id.recyclerview)
                recyclerView.setHasFixedSize(true)
                // The divider drawable is resolved through the bottom-dialog theme rather than the
                // fragment's own theme.
                recyclerView.addItemDecoration(DividerItemDecoration(ContextThemeWrapper(context, R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
                recyclerView.adapter = quickReplyListAdapter
                emptyView = view.findViewById(R.id.layout_empty)
                // TYPE selects the source: 0 is the presenter's fresh list, 1 its group list, and
                // 2 the replies for ADMIN_ID. A missing TYPE counts as 0, and any other value
                // observes nothing.
                when (args.getInt("TYPE", 0)) {
                    0 -> presenter.getFreshList().observe(this, Observer {
                        it?.let {
                            quickReplyListAdapter.submitList(it)
                        }
                    })

                    1 -> presenter.getGroupList().observe(this, Observer {
                        it?.let {
                            quickReplyListAdapter.submitList(it)
                        }
                    })

                    2 -> {
                        val adminId = args.getString("ADMIN_ID")
                        // Unlike cases 0 and 1, this builds a new LiveData on every call, so each
                        // view creation starts a fresh paged load.
                        presenter.getQuickRepliesByAdmin(adminId).observe(this, Observer {
                            it?.let {
                                quickReplyListAdapter.submitList(it)
                            }
                        })
                    }
                }
            }
        }

    }

    /**
     * The property initializer runs in the constructor, so the observer already exists when
     * onAttach registers it.
     */
    private val dataObserver = DataObserver()

    /**
     * 监控数据变动, 主调get recycler/empty
     */
    inner class DataObserver : RecyclerView.AdapterDataObserver() {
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

        // This runs on every adapter notification. For example, once a submitted list has zero
        // items, the list hides and the empty layout shows, and the first inserted item reverses
        // that.
        private fun updateEmptyState() {
            if (quickReplyListAdapter.itemCount == 0) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

            }
        }
    }

    companion object
}
