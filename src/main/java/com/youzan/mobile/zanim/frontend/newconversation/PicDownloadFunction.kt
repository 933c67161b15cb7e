/*
 * RxJava mapping step that turns a URL into DownloadAPI's Observable of the response body. Because
 * it returns an Observable, it fits flatMap, which passes the body on to later steps.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.DownloadAPI
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.ResponseBody

class PicDownloadFunction(private val api: DownloadAPI) : Function<String, Observable<ResponseBody>> {

    override fun apply(t: String): Observable<ResponseBody> {
        return downloadPic(t)
    }

    private fun downloadPic(url: String): Observable<ResponseBody> {
        return api.downloadPicFromNet(url)
    }

}
