/*
 * Serves Weex network requests through a shared OkHttp client. Each WXRequest is converted to an
 * OkHttp request, enqueued asynchronously, and its outcome is translated back into a WXResponse
 * for the Weex listener. The listener hears when the request starts and as body bytes are
 * uploaded. It hears once more at the finish, with the body bytes, the server's error text, or the
 * network error code.
 */
package com.youzan.weex.extend.http

import android.text.TextUtils
import com.taobao.weex.adapter.IWXHttpAdapter
import com.taobao.weex.common.WXRequest
import com.taobao.weex.common.WXResponse
import com.youzan.mobile.remote.ZanRemote
import com.youzan.weex.WeexLog
import com.youzan.weex.extend.http.progress.listener.UploadProgressListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

class OkHttpAdapter : IWXHttpAdapter {
    /**
     * Created on the first request and reused for every later one.
     */
    val remoteHttpClient: OkHttpClient by lazy { ZanRemote.getHttpClient() }

    /**
     * 网络失败统一使用状态码：-100
     */
    val networkErrorCode = -100

    override fun sendRequest(request: WXRequest?, listener: IWXHttpAdapter.OnHttpListener?) {
        // Null requests and empty URLs are dropped without notifying the listener at all.
        if (request == null || TextUtils.isEmpty(request.url)) return

        //请求方式未设置时默认给get
        if (request.method.isNullOrEmpty()) {
            request.method = HttpMethod.GET
        }

        listener?.onHttpStart()

        // Bridges upload progress to Weex; only the bytes written are passed on, narrowed to Int.
        val uploadProgressListener = object : UploadProgressListener {
            override fun onProgress(bytesWritten: Long, totalBytes: Long, isDone: Boolean) {
                listener?.onHttpUploadProgress(bytesWritten.toInt())
            }
        }

        val call = remoteHttpClient.newCall(request.toOkHttpRequest(uploadProgressListener))

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val response = WXResponse()
                response.errorCode = "$networkErrorCode"
                response.statusCode = "$networkErrorCode"
                response.errorMsg = e.message
                listener?.onHttpFinish(response)

                WeexLog.logError("${request.url} 请求失败: ${e.message}")
                WeexLog.logException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val wxResponse = WXResponse()
                // The HTTP code is recorded even for failures; for example, a 404 sets both
                // statusCode and errorCode to "404".
                wxResponse.statusCode = "${response.code()}"

                try {
                    if (response.isSuccessful) {
                        wxResponse.originalData = response.body()?.bytes()
                    } else {
                        wxResponse.errorCode = "${response.code()}"
                        wxResponse.errorMsg = response.body()?.string() ?: "未知错误"
                    }
                } catch (e: IOException) {
                    // Reading the body can fail after the headers arrive. This routes that case to
                    // the network-error path, so the listener still gets a single finish call.
                    onFailure(call, e)
                    return
                }
                listener?.onHttpFinish(wxResponse)
            }
        })
    }
}
