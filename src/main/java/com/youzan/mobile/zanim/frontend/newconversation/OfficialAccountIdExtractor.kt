/*
 * Maps a QrCode response to its qrCode string and fails when that string is missing.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils
import com.youzan.mobile.remote.response.DataResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.QrCode
import io.reactivex.functions.Function

object OfficialAccountIdExtractor : Function<DataResponse<QrCode>, String> {

    override fun apply(t: DataResponse<QrCode>): String {
        return extractOfficialAccountId(t)
    }

    private fun extractOfficialAccountId(response: DataResponse<QrCode>): String {
        // TextUtils.isEmpty is true for both null and empty, so either case throws, which reaches
        // subscribers as onError, and the !! below never sees null.
        if (TextUtils.isEmpty(response.data.qrCode)) throw IllegalArgumentException("公众号已解绑")
        return response.data.qrCode!!

    }
}
