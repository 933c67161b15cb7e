/*
 * Supplies paged site lists, choosing for each create between a chain sub-shop source over
 * ChainStoreAPI and a site source over SiteService.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.paging.DataSource
import android.content.Context

import com.youzan.mobile.remote.ServiceFactory as ApiServiceFactory
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI

class SiteDataSourceFactory(private val context: Context) : DataSource.Factory<Int, SiteEntity>() {

    override fun create(): DataSource<Int, SiteEntity> {
        // This is checked on every create, so a source rebuilt after invalidation follows the
        // current chain state.
        return if (ChainStoreManager.isWscChain()) {
            val api = ServiceFactory.create(ChainStoreAPI::class.java)
            ChainSubShopDataSource(context, api)
        } else {
            val service = ApiServiceFactory.create(SiteService::class.java)
            SiteDataSource(context, service)
        }
    }
}
