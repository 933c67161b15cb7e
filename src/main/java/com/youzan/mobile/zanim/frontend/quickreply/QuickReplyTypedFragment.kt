/*
 * Shows one quick-reply category as a group list beside a reply list, each hosted as a child
 * fragment. The fragment owns a settings presenter scoped to itself, asks it to load groups for
 * its type, and reacts to two of its LiveData streams. Group selections decide whether the group
 * list is visible, and reply lists decide whether the reply area holds a list or an empty
 * placeholder. Child fragments reach the same presenter through their parent fragment.
 */
package com.youzan.mobile.zanim.frontend.quickreply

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
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplyEmptyFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingGroupListFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingTypedFragment
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuicklyReplySettingsPresenter
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplyTypedFragment : Fragment() {
    private var type = 0
    private lateinit var categoryList: FrameLayout
    private lateinit var replyList: FrameLayout
    private lateinit var presenter: QuicklyReplySettingsPresenter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_fragment_quick_reply_typed_setting, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments?.getInt("TYPE", 0) ?: 0

        categoryList = view.findViewById(R.id.category_list)
        replyList = view.findViewById(R.id.reply_list)

        val replyDao = UserSession.getInstance()!!.zanIMDB.quickReplyDao()
        val groupDao = UserSession.getInstance()!!.zanIMDB.groupDao()

        // Type 1 passes 0L to the factory, and types 0 and 2 pass 1L.
        presenter = ViewModelProviders.of(this, QuicklyReplySettingsPresenter.PresenterFactory(activity!!.application, QuickReplyRepositoryImpl(replyDao), if (type == 1) 0L else 1L, GroupRepository(groupDao))).get(QuicklyReplySettingsPresenter::class.java)


        // After recreation the child manager restores the existing children, so adding only when
        // the container is empty avoids stacking duplicates.
        if (childFragmentManager.findFragmentById(R.id.category_list) == null) {
        childFragmentManager.beginTransaction().add(R.id.category_list, QuickReplySettingGroupListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }).commit()
        }

        if (childFragmentManager.findFragmentById(R.id.reply_list) == null) {
        childFragmentManager.beginTransaction().add(R.id.reply_list, QuickReplySendReplyListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }).commit()
        }
        presenter.loadGroups(type)


        // Observers are tied to the fragment, not its view, so clearing them first stops a
        // recreated view from adding a second set.
        presenter.groupSelectLiveData.removeObservers(this)
        presenter.replyListLiveData.removeObservers(this)
        presenter.groupSelectLiveData.observe(this, Observer<List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>> { onCategoriesChanged(it) })
        presenter.replyListLiveData.observe(this, Observer<List<QuickReply>> { onReplyListChanged(it) })
    }

    // A single group needs no category list
    private fun onCategoriesChanged(list: List<QuickReplySettingTypedFragment.Companion.GroupSelectEntity>?) {
        if (list != null && list.size == 1) categoryList.visibility = View.GONE else categoryList.visibility = View.VISIBLE
    }


    /**
     * Reads the group list's current visibility, so it depends on onCategoriesChanged having run
     * for the latest groups. Example: one group with no replies shows the empty placeholder, while
     * two groups with no replies, or a null list, show the reply list.
     */
    private fun onReplyListChanged(list: List<QuickReply>?) {
        if (list != null && list.isEmpty() && categoryList.visibility == View.GONE) {
            showEmptyReplyList()
        } else {
            showReplyList()
        }
    }

    /**
     * Every call builds a fresh reply list fragment, which gets its data from the shared presenter
     * rather than from this list.
     */
    private fun showReplyList() {
        childFragmentManager.beginTransaction().replace(R.id.reply_list, QuickReplySendReplyListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }).commit()
    }

    private fun showEmptyReplyList() {
        childFragmentManager.beginTransaction().replace(R.id.reply_list, QuickReplyEmptyFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }).commit()
    }
}
