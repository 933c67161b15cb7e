/*
 * Builds a quick-reply settings screen for one reply type, hosting a category pane and a reply
 * pane as child fragments. The type comes from the arguments and is passed to every child fragment
 * and to the presenter factory. The presenter is asked to load groups, and two observers react to
 * its LiveData. The group list decides whether the category pane is visible. The reply list
 * decides whether the reply pane shows a list or an empty page.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepositoryImpl
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplySettingTypedFragment : Fragment() {

    private lateinit var categoryList: FrameLayout
    private lateinit var replyList: FrameLayout

    /**
     * Stays 0 until onViewCreated reads the arguments.
     */
    private var replyType: Int = 0
    private lateinit var presenter: QuicklyReplySettingsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_typed_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fallback applies only when there are no arguments at all, because Bundle.getInt
        // returns 0 for a missing key.
        replyType =
                arguments?.getInt("type")
                        ?: GroupManageService.TYPES.defaultType()

        categoryList = view.findViewById(R.id.category_list)
        replyList = view.findViewById(R.id.reply_list)

        // presenter is scoped to this fragment
        presenter = ViewModelProviders.of(this, QuicklyReplySettingsPresenter.PresenterFactory(activity!!.application, QuickReplyRepositoryImpl(UserSession.getInstance()!!.zanIMDB.quickReplyDao()), if (replyType == GroupManageService.TYPES.personalType()) 0L else 1, GroupRepository(UserSession.getInstance()!!.zanIMDB.groupDao()))).get(QuicklyReplySettingsPresenter::class.java)

        //init ui
        if (childFragmentManager.findFragmentById(R.id.category_list) == null) {
        // The null check above stops a second child from being added when the fragment manager has
        // already restored one after recreation.
        childFragmentManager.beginTransaction()
                .add(R.id.category_list, QuickReplySettingGroupListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", replyType)
                    }
                }).commit()
        }
        if (childFragmentManager.findFragmentById(R.id.reply_list) == null) {
        childFragmentManager.beginTransaction()
                .add(R.id.reply_list, QuickReplySettingReplyListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", replyType)
                    }
                }).commit()
        }
        // Fills the LiveData observed below, so the two panes react once the groups arrive.
        presenter.loadGroups(replyType)

        // group list
        presenter.groupSelectLiveData.observe(this, object : Observer<List<GroupSelectEntity>> {
            override fun onChanged(groupList: List<GroupSelectEntity>?) {
                // The category pane is hidden only for exactly one group; null, zero or two groups
                // keep it visible.
                if (groupList == null || groupList.size != 1) {
                    categoryList.visibility = View.VISIBLE
                } else {
                    categoryList.visibility = View.GONE
                }
            }
        })

        presenter.replyListLiveData.observe(this, object : Observer<List<QuickReply>> {
            override fun onChanged(replyList: List<QuickReply>?) {
                // The empty page needs a non-null empty list and a hidden category pane. The
                // result therefore depends on the group observer having already run. For example,
                // an empty list with three groups still shows a reply list fragment.
                if (replyList != null && replyList.size == 0 && categoryList.visibility == View.GONE) {
                    showEmptyReplyList()
                } else {
                    // Every emission swaps in a fresh list fragment, discarding the previous one's
                    // state.
                    childFragmentManager.beginTransaction()
                            .replace(R.id.reply_list, QuickReplySettingReplyListFragment().apply {
                                arguments = Bundle().apply {
                                    putInt("type", replyType)
                                }
                            }).commit()
                }
            }
        })
    }

    /**
     * Shows the empty page in the reply pane, passing the same reply type.
     */
    private fun showEmptyReplyList() {
        childFragmentManager.beginTransaction()
                .replace(R.id.reply_list, QuickReplyEmptyFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", replyType)
                    }
                }).commit()
    }

    override fun onDestroyView() {
        // Detaches both observers before the view is torn down.
        presenter.groupSelectLiveData.removeObservers(this)
        presenter.replyListLiveData.removeObservers(this)
        super.onDestroyView()
    }

    companion object {

        /**
         * Pairs a group with a mutable selection flag, so selection can change without rebuilding
         * the entity.
         */
        data class GroupSelectEntity(val entity: GroupEntity, var isSelect: Boolean)
    }
}
