/*
 * Keeps one selection Bundle per id in memory; saving again replaces it, and removeBundle returns
 * the dropped one.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.os.Bundle

object SelectionCache {

    private val bundles = HashMap<Long, Bundle>()

    fun saveBundle(id: Long, data: Bundle) {
        bundles[id] = data
    }

    fun getBundle(id: Long): Bundle? {
        return bundles[id]
    }

    fun removeBundle(id: Long): Bundle? {
        return bundles.remove(id)
    }
}
