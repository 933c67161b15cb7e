/*
 * Unwraps a DetailResponse to its DetailData payload for an RxJava map step, so later operators
 * work with the data alone and not the response wrapper.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.summary.remote.DetailResponse
import io.reactivex.functions.Function

internal class SummaryResponseMapper : Function<DetailResponse, DetailResponse.DetailData> {

    override fun apply(it: DetailResponse): DetailResponse.DetailData = extractSummary(it)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun extractSummary(it: DetailResponse) = it.data

    companion object {
        val instance = SummaryResponseMapper()
    }
}
