/*
 * Supplies a fixed set of pre-built fragments and their tab titles to a ViewPager, looked up by
 * page position.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class QuickReplyPagerAdapter(
        fm: FragmentManager,
        private val fragments: Array<Fragment>,
        private val titles: Array<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // The page count is fixed at 3, so both arrays need at least three entries or lookups at
        // positions 0 to 2 throw.
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getTitle(position)
    }

    fun getTitle(position: Int): String {
        return titles[position]
    }
}
