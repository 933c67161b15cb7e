/*
 * Base fragment that empties its optional key-value cache whenever its view is destroyed;
 * subclasses may replace what clearing does.
 */
package com.youzan.mobile.zanim.frontend.base

import android.support.v4.app.Fragment
import java.util.HashMap

open class IMBaseFragment : Fragment() {
    private var cache: HashMap<Any, Any>? = null

    open fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
