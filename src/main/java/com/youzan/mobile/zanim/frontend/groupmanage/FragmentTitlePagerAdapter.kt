package com.youzan.mobile.zanim.frontend.groupmanage

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pager over fixed fragments with one tab title each (titles index-aligned with fragments).
 */
class FragmentTitlePagerAdapter(
        fragmentManager: FragmentManager?,
        private val fragments: Array<out Fragment>,
        private val titles: Array<out String>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
