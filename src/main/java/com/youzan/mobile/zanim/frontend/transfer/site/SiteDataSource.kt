/*
 * Feeds the site list from SiteService to the Paging library, forward only, in the same pattern as
 * ChainSubShopDataSource. loadInitial fetches page 1, posts the total to popupLiveData when hosted
 * by TransferCustomerActivity, prepends an all-sites entry whose first two fields are null and
 * passes on the next page key; loadAfter fetches each later page by that key, with null-response
 * replies filtered out first.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.paging.PageKeyedDataSource
import android.content.Context
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class SiteDataSource(
        val context: Context
        , private val siteService: SiteService

) : PageKeyedDataSource<Int, SiteEntity>() {

    override fun loadInitial(
            params: PageKeyedDataSource.LoadInitialParams<Int>,
            callback: PageKeyedDataSource.LoadInitialCallback<Int, SiteEntity>
    ) {
        siteService.getAdminStatusList(1, params.requestedLoadSize)
                .compose(ResponseTransformer(context))
                .filter { it.response != null }
                .subscribe({
                    if (context is TransferCustomerActivity) {
                        // With a totalCount of 30, for example, 31 is posted.
                        val popupLiveData = context.popupLiveData
                        // one extra for the "all" entry added below
                        popupLiveData.postValue(it.response!!.paginator.totalCount + 1)
                    }
                    val items = it.response!!.items
                    val arrayList = items.toMutableList()
                    // "all" entry always comes first
                    arrayList.add(0, SiteEntity(null, null, "全部"))
                    // A null previous key means loadBefore is never called; page 1 in the reply
                    // makes 2 the key for the first loadAfter.
                    callback.onResult(arrayList, null, it.response!!.paginator.page + 1)
                }, {
                    // errors are ignored
                })
    }

    override fun loadAfter(
            params: PageKeyedDataSource.LoadParams<Int>,
            callback: PageKeyedDataSource.LoadCallback<Int, SiteEntity>
    ) {
        siteService
                .getAdminStatusList(params.key, params.requestedLoadSize)
                .compose(ResponseTransformer(context))
                .filter { it.response != null }
                .subscribe({
                    val list = it.response!!.items.toList()
                    // Each later reply advances the key the same way, page 3 leading to 4.
                    callback.onResult(list, it.response!!.paginator.page + 1)
                }, {
                    // errors are ignored
                })
    }

    override fun loadBefore(
            params: PageKeyedDataSource.LoadParams<Int>,
            callback: PageKeyedDataSource.LoadCallback<Int, SiteEntity>
    ) {
    }

}
