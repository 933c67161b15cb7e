package com.youzan.mobile.zanim

import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ChainStoreResponse
import io.reactivex.schedulers.Schedulers

/**
 * The shop's chain-store facts (youzan.message.is/1.0.0/transfer): fetched when first used and
 * again on [refresh]; until the answer arrives the shop counts as no chain.
 */
object ChainStoreManager {

    @Volatile
    private var info = ChainStoreResponse.ChainStoreInfo()

    init {
        refresh()
    }

    fun refresh() {
        ServiceFactory.create(ChainStoreAPI::class.java).getChainStoreInfo()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val body = it.body()
                    if (it.isSuccessful && body != null) {
                        info = body.response
                    }
                }, { it.printStackTrace() })
    }

    @JvmStatic
    fun isWscChain(): Boolean = info.isWscChain

    @JvmStatic
    fun isTransfer(): Boolean = info.isTransfer

    val rootKdtId: Long
        get() = info.rootKdtId
}
