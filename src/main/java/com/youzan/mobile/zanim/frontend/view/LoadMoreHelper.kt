package com.youzan.mobile.zanim.frontend.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Asks for the next page when a list attached with [attach] is scrolled down to its last row and
 * no load is running.
 */
class LoadMoreHelper(private val listener: LoadMoreListener) : RecyclerView.OnScrollListener() {

    interface LoadMoreListener {
        fun onLoadMore()

        fun isLoading(): Boolean
    }

    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1 && !listener.isLoading()) {
            listener.onLoadMore()
        }
    }
}
