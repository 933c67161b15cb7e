/*
 * Fragment that empties its optional map cache when its view is destroyed; clearing does nothing
 * while the cache is null.
 */
package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.frontend.base.IMBaseFragment

import java.util.HashMap

class MessageSettingsFragment : IMBaseFragment() {
    private var cache: HashMap<*, *>? = null
    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
