/*
 * Builds a tabbed pager of quick-reply group lists: team and personal tabs for users allowed to
 * manage team replies, otherwise only a personal tab. When PermissionManager is not available, the
 * decision waits on a server permission list that is checked for the "setting_quick_reply" ACL
 * entry; otherwise a local permission check decides at once. One of the setup functions must
 * assign the lateinit pagerAdapter before bindPagerAndTabs reads it. The pending server request is
 * disposed in onDestroyView.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.permission.PermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QuickReplyGroupSettingsFragment : Fragment() {
    private lateinit var pagerAdapter: FragmentTitlePagerAdapter
    private val service: GroupManageService by lazy { ServiceFactory.create(GroupManageService::class.java) }
    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager
    private var permissionDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_settings, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On this path the tabs appear only after the response; on error, only a toast is shown
        // and the pager stays without an adapter.
        if (!PermissionManager.instance.isAvailable()) {
            permissionDisposable = service.getPermissionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer(context!!))
                .subscribe({ config ->
                    if (config.response.acl.contains("setting_quick_reply")) {
                        setupTeamTabs()
                    } else {
                        setupIndividualTabs()
                    }
                    bindPagerAndTabs()
                }, {
                    Toast.makeText(
                        activity,
                        R.string.zanim_network_error_for_team_authority,
                        Toast.LENGTH_LONG
                    ).show()
                })
        } else {
            // This code string is passed to hasPermissions unchanged; it decides between the two
            // tab layouts just as the ACL entry does on the remote path.
            if (PermissionManager.instance.hasPermissions("109106101103102")) {
                setupTeamTabs()
            } else {
                setupIndividualTabs()
            }
            bindPagerAndTabs()
        }
    }

    private fun setupTeamTabs() {
        val fragmentManager = childFragmentManager
        val fragments = arrayOf<Fragment>(
            QuickReplyGroupListFragment().apply {
                // Each list fragment takes its group type from the "type" argument, so tab order
                // is team first, then personal.
                arguments = Bundle().apply { putInt("type", GroupManageService.GROUP_TYPE_TEAM) }
            },
            QuickReplyGroupListFragment().apply {
                arguments = Bundle().apply { putInt("type", GroupManageService.GROUP_TYPE_PERSON) }
            }
        )
        val titles = arrayOf(
            getString(R.string.zanim_team), getString(R.string.zanim_individual)
        )
        // The child fragment manager is used so the list fragments belong to this fragment rather
        // than the activity.
        pagerAdapter = FragmentTitlePagerAdapter(fragmentManager, fragments, titles)
    }

    private fun setupIndividualTabs() {
        val fragmentManager = childFragmentManager
        val fragments = arrayOf<Fragment>(
            QuickReplyGroupListFragment().apply {
                arguments = Bundle().apply { putInt("type", GroupManageService.GROUP_TYPE_PERSON) }
            }
        )
        val titles = arrayOf(
            getString(R.string.zanim_individual)
        )
        pagerAdapter = FragmentTitlePagerAdapter(fragmentManager, fragments, titles)
    }

    private fun bindPagerAndTabs() {
        // This can run from the async callback; the view is still present because the subscription
        // is disposed in onDestroyView before the view goes away.
        pager = view!!.findViewById(R.id.zanim_pager)
        pager.adapter = pagerAdapter
        tabLayout = view!!.findViewById(R.id.zanim_tab)
        tabLayout.setupWithViewPager(pager)
    }

    override fun onDestroyView() {
        // Disposing here stops a late permission response from calling bindPagerAndTabs after the
        // view is destroyed.
        permissionDisposable?.dispose()
        permissionDisposable = null
        super.onDestroyView()
    }

    companion object {
        /**
         * No arguments are needed, since the tab layout depends only on the permission check.
         */
        fun newInstance() = QuickReplyGroupSettingsFragment()
    }
}
