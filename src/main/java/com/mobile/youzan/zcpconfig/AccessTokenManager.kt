/*
 * Resolves an access token by preferring a settable provider, then the account store, then a token
 * fetched from the SSO service with the group app's client id and secret. The Rx chain caches
 * fetched tokens in accessToken. getOrRefreshToken starts a background fetch and returns at once;
 * observeAccessToken returns an Observable for the caller to subscribe to.
 */
package com.mobile.youzan.zcpconfig

import android.annotation.SuppressLint
import android.text.TextUtils
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.model.TokenModel
import com.youzan.mobile.account.remote.services.UICTransformer
import com.youzan.mobile.account.uic.SSOFactory
import com.youzan.mobile.account.uic.SsoTokenService
import com.youzan.mobile.connect.wrapper.api.ConnectApiManager
import hu.akarnokd.rxjava.interop.RxJavaInterop
import com.youzan.mobile.security.ZanSecurity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import rx.functions.Action1
import rx.functions.Func1

/**
 * Description:
 * 支持设置自定义的token provider
 */
object AccessTokenManager {
  /**
   * Cached token from the SSO fetch. It is used only when neither the provider nor the account
   * store has a non-empty token.
   */
  private var accessToken: String? = null
  private var tokenProvider: TokenProvider? = null

  private val accountSsoService: SsoTokenService = SSOFactory.create(SsoTokenService::class.java)

  /**
   * The Disposable from subscribe is not kept, so the fetch cannot be cancelled, and the lint
   * warning about it is silenced.
   */
  @SuppressLint("CheckResult")
  fun refreshToken() {
    val context = ConnectApiManager.getContext()
    RxJavaInterop.toV2Observable(accountSsoService.fetchInitToken(
        ZanSecurity.getGroupAppSecString("CLIENT_ID"), ZanSecurity.getGroupAppSecString("CLIENT_SECRET"))
        .compose(UICTransformer<TokenModel>(context))
        .map(AccessTokenExtractor)
        .doOnNext(TokenSaver))
        .subscribe(NoOpTokenConsumer, NoOpErrorConsumer)
  }

  fun setTokenProvider(tokenProvider: TokenProvider) {
    this.tokenProvider = tokenProvider
  }

  private fun findAccountToken(): String? {
    // A null or empty provider token falls through, so a provider returning "" leads to the
    // account store. getToken is called a second time to get the returned value.
    return if (!TextUtils.isEmpty(tokenProvider?.getToken())) {
      tokenProvider!!.getToken()
    } else if (ZanAccount.services() != null) {
      // The store's token is returned as is, even if empty, and callers check it for emptiness
      // again.
      ZanAccount.services().accountStore().token()
    } else {
      null
    }
  }

  fun getOrRefreshToken(): String? {
    return if (!TextUtils.isEmpty(findAccountToken())) {
      findAccountToken()
    } else {
      if (TextUtils.isEmpty(accessToken)) {
        // The fetch is asynchronous, so this call returns null. A later call gets the cached token
        // once the fetch has stored it.
        refreshToken()
        null
      } else {
        accessToken
      }
    }
  }

  /**
   * The lock covers only choosing a branch and building the Observable. The fetch and the write to
   * accessToken happen later, when the caller subscribes.
   */
  @Synchronized
  fun observeAccessToken(): Observable<String?> {
    val context = ConnectApiManager.getContext()
    return if (!TextUtils.isEmpty(findAccountToken())) {
      Observable.just(findAccountToken())
    } else if (TextUtils.isEmpty(accessToken)) {
      RxJavaInterop.toV2Observable(accountSsoService.fetchInitToken(
          ZanSecurity.getGroupAppSecString("CLIENT_ID"), ZanSecurity.getGroupAppSecString("CLIENT_SECRET"))
          .compose(UICTransformer<TokenModel>(context))
          .map(AccessTokenMapper)
          .doOnNext(AccessTokenSaver))
    } else {
      Observable.just(accessToken)
    }
  }

  /**
   * Description: Extract access token from the response.
   *
   */
  private object AccessTokenMapper : Func1<TokenModel, String?> {
    /**
     * A null model throws NullPointerException here, which the Rx chain delivers as an error
     * instead of a token.
     */
    override fun call(o: TokenModel?): String? {
      return extractAccessToken(o!!)
    }

    private fun extractAccessToken(model: TokenModel): String? {
      return model.accessToken
    }
  }

  /**
   * Description: Save the token to a global variable
   */
  private object AccessTokenSaver : Action1<String?> {
    override fun call(accessToken: String?) {
      saveToken(accessToken)
    }

    private fun saveToken(accessToken: String?) {
      AccessTokenManager.accessToken = accessToken
      Observable.just(AccessTokenManager.accessToken)
    }
  }

  /**
   * Description: Save the token to a global variable
   */
  private object TokenSaver : Action1<String?> {
    override fun call(accessToken: String?) {
      saveToken(accessToken)
    }

    private fun saveToken(accessToken: String?) {
      AccessTokenManager.accessToken = accessToken
    }
  }

  /**
   * Description: Extract access token from the response.
   */
  private object AccessTokenExtractor : Func1<TokenModel, String?> {
    override fun call(o: TokenModel?): String? {
      return extractAccessToken(o!!)
    }

    private fun extractAccessToken(model: TokenModel): String? {
      return model.accessToken
    }
  }

  private object NoOpTokenConsumer : Consumer<String?> {
    override fun accept(t: String?) {
      ignore(t)
    }

    private fun ignore(value : String?) {
    }
  }

  /**
   * Fetch failures are dropped and accessToken stays unchanged, so the next empty check triggers
   * another fetch.
   */
  private object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
      ignore(t)
    }

    private fun ignore(value : Throwable?) {
    }

  }
}
