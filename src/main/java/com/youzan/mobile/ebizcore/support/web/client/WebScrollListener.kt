/*
 * Receives the new and previous scroll offsets, each as a left and top pair.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface WebScrollListener {
    fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
}
