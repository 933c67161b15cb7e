/*
 * Feeds a chain store's sub-shops to the Paging library, forward only. loadInitial fetches page 1,
 * reports the total to popupLiveData when hosted by TransferCustomerActivity, prepends a
 * head-office entry built from the root kdt id and passes on the next page key; loadAfter fetches
 * each later page by that key. Replies whose response is null are filtered out before the non-null
 * assertions run.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.annotation.SuppressLint
import android.arch.paging.PageKeyedDataSource
import android.content.Context
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

class ChainSubShopDataSource(val context: Context
,private val api: ChainStoreAPI

): PageKeyedDataSource<Int, SiteEntity>() {

    @SuppressLint("CheckResult")
    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Int>,
        callback: PageKeyedDataSource.LoadInitialCallback<Int, SiteEntity>
    ) {
        api.getSubShopList("",1,params.requestedLoadSize)
            .compose(ResponseTransformer(context))
            .filter { it.response != null }
            .subscribe({
                if (context is TransferCustomerActivity) {
                    // A paginator totalCount of 12, for example, is posted as 13.
                    val popupLiveData = context.popupLiveData
                    // one extra for the head-office entry added below
                    popupLiveData.postValue(it.response!!.paginator.totalCount+1)
                }
                val items = it.response!!.items
                // The copy is mutable so the extra entry can go in at index 0, which makes the
                // first page one item longer than requestedLoadSize.
                val arrayList = items.toMutableList()
                // head-office entry always comes first
                arrayList.add(0, SiteEntity(null, ChainStoreManager.rootKdtId.toString(), "总部"))
                // A null previous key means the Paging library never calls loadBefore; a reply for
                // page 1 makes 2 the key that loadAfter receives.
                callback.onResult(arrayList, null, it.response!!.paginator.page+1)
            }, {
                // errors are ignored
            })
    }

    @SuppressLint("CheckResult")
    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, SiteEntity>
    ) {
        api
            .getSubShopList("",params.key,params.requestedLoadSize)
            .compose(ResponseTransformer(context))
            .filter { it.response != null }
            .subscribe({
                val list = it.response!!.items.toList()
                callback.onResult(list, it.response!!.paginator.page+1)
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
