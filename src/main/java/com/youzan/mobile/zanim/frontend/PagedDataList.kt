/*
 * Presents the items of an AsyncPagedListDiffer as a java List. size and get read straight from
 * the differ's current list, and submitList hands a new PagedList to the differ for diffing.
 */
package com.youzan.mobile.zanim.frontend

import android.arch.paging.AsyncPagedListDiffer
import android.arch.paging.PagedList
import java.util.AbstractList

class PagedDataList<E>(private val differ: AsyncPagedListDiffer<E>): AbstractList<E>() {

    override val size: Int
        get() = differ.itemCount

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): E {
        // getItem also tells the paged list which index was read, which is what loads further
        // pages; it may return null for a placeholder, and the cast passes that through.
        return differ.getItem(index) as E
    }

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }

    fun submitList(list: PagedList<E>) {
        differ.submitList(list)
    }

}
