/*
 * Weex module that starts Alipay and WeChat payments from JavaScript and reports each outcome to a
 * JSCallback. Alipay posts a form without following redirects, and PayCallback returns the status
 * and, on a 302, the Location. WeChat sends a PayReq, then parks the callback in the companion
 * through a WeexAPPPayEvent until a WXAppPayResultEvent brings the result.
 */
package com.dornevik.mars.business.pay

import com.dornevik.mars.MarsAppLike
import com.dornevik.mars.R
import com.dornevik.mars.medium.browser.jsbridge.subscriber.DoActionSubscriber
import com.dornevik.mars.medium.event.WXAppPayResultEvent
import com.dornevik.mars.medium.event.WeexAPPPayEvent
import com.dornevik.mars.medium.util.AppPrefs
import com.dornevik.mars.medium.util.EventBusUtils
import com.dornevik.mars.medium.util.JsonUtils
import com.dornevik.mars.medium.util.ToastUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.tencent.mm.opensdk.modelpay.PayReq
import com.youzan.mobile.remote.ZanRemote
import com.youzan.weex.extend.http.progress.ProgressRequestBody
import com.youzan.weex.extend.http.progress.listener.UploadProgressListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 支付模块
 */
class PayModule : WXModule() {

    /**
     * 发起支付宝支付
     * @param params 组装的参数
     * @param jsCallback 支付结果回调
     */
    @JSMethod
    fun requestAlipay(params: String, jsCallback: JSCallback) {
        // Redirects are off, so a 302 reaches PayCallback unchanged and its Location header goes
        // to the page instead of being fetched here.
        val client = ZanRemote.getHttpClientBuilder()
                .followRedirects(false)
                .build()

        val data = JsonUtils.fromJson(params, AliPayPostParams::class.java)
        // Both values are saved before the request is sent, so they stay stored even when the
        // request later fails.
        AppPrefs.getInstance().put("groupOrderNo", data.groupOrderNo)
        AppPrefs.getInstance().put("returnUrl", data.returnUrl)


        // A null headers map becomes an empty header set, and NoOpListener discards the upload
        // progress of the form-urlencoded body.
        val request = Request.Builder().url(data.url)
                .headers(Headers.of(data.headers ?: emptyMap()))
                .post(ProgressRequestBody(
                        RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data.body),
                        NoOpListener)
                )
                .build()

        val call = client.newCall(request)
        call.enqueue(PayCallback(jsCallback))

    }

    /**
     * 发起微信支付
     * @param params 组装的参数
     * @param jsCallback 支付结果回调
     */
    @JSMethod
    fun wxPay(params: String, jsCallback: JSCallback) {
        val param = JsonUtils.fromJson(params, DoActionSubscriber.Param::class.java)
        onWeixinAppPay(param, jsCallback)
    }

    /**
     * 发起微信支付下单
     */
    fun onWeixinAppPay(param: DoActionSubscriber.Param, jsCallback: JSCallback) {

        val api = MarsAppLike.get().getWXApi()
        // Without WeChat installed, no request is sent and the callback gets code "2" with retCode
        // "-1".
        if (!api.isWxInstalled) {
            jsCallback.invokeAndKeepAlive(getPayResultCode("2", "-1", ""))
            ToastUtil.showToast(R.string.wx_not_installed)
            return
        }
        val payReq = PayReq()
        payReq.appId = "YOUR_WX_APP_ID"
        payReq.partnerId = param.partnerId
        payReq.prepayId = param.prepayId
        payReq.nonceStr = param.nonceStr
        payReq.timeStamp = param.timeStamp
        payReq.sign = param.paySign
        payReq.packageValue = "Sign=WXPay"

        // The callback is handed over for a later result only when sendReq returns true; false
        // answers at once with code "2", retCode "-1".
        val success = api.api.sendReq(payReq)
        if (success) {
            EventBusUtils.post(WeexAPPPayEvent(jsCallback))
        } else {
            jsCallback.invoke(getPayResultCode("2", "-1", ""))
        }
    }

    /**
     * 微信支付回调：wxPay 交出的 callback 在这里等微信的结果（WXPayEntryActivity 发出的 WXAppPayResultEvent），
     * 结果回给 weex：成功 code "0"，其他 code "1"，retCode 为微信的 errCode
     */
    companion object {
        /**
         * Only one pending WeChat callback is held: a newer WeexAPPPayEvent replaces the previous
         * one, and delivering a result clears it.
         */
        private var payCallback: JSCallback? = null

        init {
            EventBusUtils.register(this)
        }

        fun onEventMainThread(event: WeexAPPPayEvent) {
            payCallback = event.callback
        }

        fun onEventMainThread(event: WXAppPayResultEvent) {
            val errCode = event.reusltCode
            // Example: errCode 0 gives code "0", retCode "0"; errCode -2 gives code "1", retCode
            // "-2"; msg is always empty, and with no stored callback the result is dropped.
            payCallback?.invoke(getPayResultCode(if (errCode == 0) "0" else "1", errCode.toString(), ""))
            payCallback = null
        }

        /**
         * 将支付结果拼装成一个 map 再返回到 js
         */
        private fun getPayResultCode(code: String, retCode: String, msg: String): Map<String, String> {
            val map = HashMap<String, String>()
            map.put("code", code)
            map.put("retCode", retCode)
            map.put("msg", msg)
            return map
        }
    }

    /**
     * 支付宝支付请求 callback
     */
    private class PayCallback(private val callback: JSCallback) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            val json = JSONObject()
            // Network failures report code -100 and the exception message, which may be null.
            json.put("code", -100)
            json.put("error", e.message)
            callback.invoke(json)
        }

        override fun onResponse(call: Call, response: Response) {
            val result = HashMap<String, Any?>()
            result.put("code", response.code())
            // Any status is passed through, and only a 302 adds url, which is null if the Location
            // header is missing.
            if (response.code() == 302) {
                result.put("url", response.headers().get("location"))
            }
            // The body is never read, so the response is closed here to release the connection
            // before the callback runs.
            response.close()
            callback.invoke(result)
        }
    }

    private object NoOpListener : UploadProgressListener {
        override fun onProgress(byteCount: Long, totalSize: Long, finish: Boolean) {
        }
    }
}
