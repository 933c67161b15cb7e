/*
 * Hosts two tabs of quick-reply settings, team first and individual second. Each tab is a
 * QuickReplySettingTypedFragment that learns its type through arguments. The pager adapter is
 * built in onAttach with the child fragment manager, so the pages belong to this fragment.
 * onViewCreated attaches the adapter to the pager and then links the tab strip to it. The order
 * matters because onViewCreated reads the lateinit adapter and relies on onAttach having run
 * first. Each attach builds new page fragment instances.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.FragmentTitlePagerAdapter
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService

class QuickReplyManageFragment : Fragment() {

    private lateinit var pagerAdapter: FragmentTitlePagerAdapter

    private lateinit var tabLayout: TabLayout

    private lateinit var pager: ViewPager


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_settings, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val fragmentManager = childFragmentManager
        val teamFragment = QuickReplySettingTypedFragment()
        // The "type" key set here is the one the child fragments read back with getInt.
        teamFragment.arguments = Bundle().apply {
            putInt("type", GroupManageService.TYPES.teamType())
        }
        val privateFragment = QuickReplySettingTypedFragment()
        privateFragment.arguments = Bundle().apply {
            putInt("type", GroupManageService.TYPES.individualType())
        }
        // The title order must match the fragment order, because tabs take their titles by
        // position.
        pagerAdapter = FragmentTitlePagerAdapter(fragmentManager,
                arrayOf(
                        teamFragment,
                        privateFragment
                ),
                arrayOf(
                        getString(R.string.zanim_team),
                        getString(R.string.zanim_individual)
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.zanim_pager)
        pager.adapter = pagerAdapter
        tabLayout = view.findViewById(R.id.zanim_tab)
        // setupWithViewPager builds the tabs from the adapter's page titles, so the pager must
        // have its adapter before this call.
        tabLayout.setupWithViewPager(pager)
    }

    companion object


}
