/*
 * Talks to the push registration and reporting endpoints and picks a client for each call from the
 * account's login state. Logged-in calls use a shared service from ServiceFactory. Otherwise a
 * guest access token is fetched once and cached in unLoginToken, and an interceptor on a dedicated
 * Retrofit rewrites the access_token query of oauthentry requests with that token. Every public
 * method builds its call on service(). uploadtoken and deleteToken return observables to the
 * caller, while updateStatus and updatelog subscribe themselves and discard the results.
 */
package com.youzan.mobile.push.remote

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.AccountAPI
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.device.DeviceInfo
import com.youzan.mobile.push.device.SdkInfo
import com.youzan.mobile.remote.RetrofitFactory
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.remote.toV2Observable
import com.youzan.mobile.security.ZanSecurity
import io.reactivex.Observable
import okhttp3.Interceptor
import retrofit2.Retrofit

@SuppressLint("CheckResult")
@Keep
object PushRemoteService {

    /**
     * Created on first access and reused for every logged-in call.
     */
    private val pushOAuthEntryService: ZanPushApi by lazy {
        ServiceFactory.getService(ZanPushApi::class.java)
    }

    /**
     * Guest access token, set at most once by unLoginRetrofit and never cleared in this object.
     * Once it is set, every later guest call reuses it and the interceptor starts rewriting
     * requests.
     */
    private var unLoginToken: String? = null


    private fun isLogin(): Boolean {
        return ZanAccount.services().accountStore().isLogin
    }

    /**
     * Login state is read when this is called, not when the returned observable is subscribed.
     */
    private fun service(): Observable<ZanPushApi> {
        return if (isLogin()) {
            Observable.just(pushOAuthEntryService)
        } else {
            unLoginRetrofit().map { it.create(ZanPushApi::class.java) }
        }
    }

    /**
     * Unregisters this device, passing the response through ResponseTransformer before it reaches
     * the caller.
     */
    fun deleteToken(context: Context): Observable<SuccessOrNotResponse> {
        return service().flatMap { it.delete().compose(ResponseTransformer(context)) }
    }

    /**
     * Registers the device token as type gpns, with app, device, client and SDK details sent as
     * query parameters, and emits the response's isSuccessful flag.
     */
    fun uploadtoken(context: Context, deviceToken: String): Observable<Boolean> {
        val map = mapOf<String, String>(
                "type" to "gpns",
                "device_token" to deviceToken,
                "version" to SdkInfo.getAppVersionName(context),
                "model" to "${DeviceInfo.getModel()}_${DeviceInfo.getOsVersion()}_${DeviceInfo.getBrand()}",
                "client_id" to ZanSecurity.getGroupAppSecString("CLIENT_ID"),
                "push_version" to SdkInfo.getVersion()
        )
        return service()
                .flatMap { it.set(map).compose(ResponseTransformer(context)) }
                .doOnNext { PushLogger.log("upload token successfull: $deviceToken") }
                .doOnError {
                    // Errors are only logged here, and doOnError still passes them on to the
                    // subscriber.
                    it.printStackTrace()
                    PushLogger.log("upload token error: ${it.message}")
                }
                .map { it.isSuccessful }
    }

    // Replaces the access_token query parameter with the unlogged-in token on gateway requests
    private val interceptor = Interceptor {
        // With no guest token yet, requests go out untouched.
        unLoginToken ?: return@Interceptor it.proceed(it.request())
        val request = it.request()
        val url = request.url()
        // Only URLs with an oauthentry path segment are rewritten, and paths resolved against
        // unloginRetrofitInstance's base URL include that segment.
        return@Interceptor if (url.pathSegments().contains("oauthentry")) {
            // Every existing access_token value is dropped before the guest one is added, so
            // ?access_token=a&access_token=b&x=1 becomes ?x=1&access_token=T.
            val httpUrl = url.newBuilder()
                    .removeAllQueryParameters("access_token")
                    .build()
                    .newBuilder()
                    .addQueryParameter("access_token", unLoginToken)
                    .build()
            val newRequest = request.newBuilder().url(httpUrl).build()
            it.proceed(newRequest)
        } else {
            it.proceed(request)
        }
    }


    /**
     * Must stay declared after interceptor, because object properties initialise in declaration
     * order and moving it up would pass a still-null interceptor to addInterceptor.
     */
    private val unloginRetrofitInstance: Retrofit =
        RetrofitFactory.create("https://api.example/gw/oauthentry/")
                .newBuilder()
                .client(
                        ZanRemote.getClient().newBuilder().addInterceptor(interceptor).build()
                )
                .build()

    /**
     * Ensures a guest token is stored before the shared Retrofit is emitted, so the interceptor
     * already has the token when a request goes through it.
     */
    private fun unLoginRetrofit(): Observable<Retrofit> {
        return if (unLoginToken == null) {
            ZanAccount.services()
                    .getService(AccountAPI::class.java)
                    .fetchAccessTokenWhenUnLogin().toV2Observable()
                    .map {
                        // Only the first fetched token is kept, and a later concurrent fetch
                        // result is passed along but not stored.
                        if (unLoginToken == null) unLoginToken = it.accessToken
                        return@map it
                    }
        } else {
            Observable.just(unLoginToken)
        }.flatMap { Observable.just(unloginRetrofitInstance) }
    }


    /**
     * Reports a message's delivery status by its numeric value as fire-and-forget, with success
     * and failure both discarded.
     */
    fun updateStatus(context: Context, uid: String, status: MessageStatus) {

        service()
                .flatMap {
                    it.updateStatus(uid, status.value)
                            .compose(ResponseTransformer(context))
                }
                .subscribe({}, {})
    }


    /**
     * Uploads the current PushLogger content against the device token and ignores the outcome.
     */
    fun updatelog(context: Context, deviceToken: String) {

        service()
                .flatMap {
                    it.uploadlog(deviceToken, PushLogger.getLogContent())
                            .compose(ResponseTransformer(context))
                }
                .subscribe({}, {})
    }
}
