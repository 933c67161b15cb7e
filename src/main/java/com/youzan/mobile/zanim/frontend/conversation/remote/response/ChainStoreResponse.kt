/*
 * Wraps chain-store status in the response field of a BaseResponse for Gson to fill.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ChainStoreResponse (val response: ChainStoreInfo) : BaseResponse(){
    /**
     * With no SerializedName, the JSON keys must match these property names exactly.
     */
    @Keep
    data class ChainStoreInfo (
            val isWscChain: Boolean = false,
            val isTransfer: Boolean = false,
            val isRootShop: Boolean = false,
            val rootKdtId: Long = 0
    )
}
