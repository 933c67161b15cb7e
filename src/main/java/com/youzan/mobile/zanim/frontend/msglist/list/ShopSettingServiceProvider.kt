/*
 * Builds a ShopSettingService through ServiceFactory on each call; MessageListRepository caches
 * the result in a lazy.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService

internal object ShopSettingServiceProvider {
    fun getShopSettingService(): ShopSettingService {
        return ServiceFactory.getService(ShopSettingService::class.java)
    }
}
