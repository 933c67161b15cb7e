/*
 * Holds the captcha token and uses it to guard the captcha checks, password login and SMS sending.
 * getToken must emit first: it stores the token and its creation time, and the guarded methods
 * read both later. Each network call runs on the io scheduler and delivers on the main thread.
 * Failed responses are turned into specific exceptions inside map. The other SMS-based login,
 * register and verify flows pass straight through to NewAccountAPI with no token check.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.NewAccountAPI
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.LoginAndRegisterSource
import com.youzan.mobile.account.behavior.SmsSource
import com.youzan.mobile.account.behavior.ThirdLoginSource
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.PasswordErrorException
import com.youzan.mobile.account.error.SlideCaptchaCheckTimeoutException
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.error.SlideCaptchaTimeoutException
import com.youzan.mobile.account.error.SlideCaptchaTokenNullException
import com.youzan.mobile.account.error.SmsErrorException
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.captcha.SlidingRequestModel
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.BehaviorVerificationData
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.model.login.ThirdLoginResult
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult
import com.youzan.mobile.account.remote.services.SlidingCaptchaService
import com.youzan.mobile.account.remote.services.SmsType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Needs an Application to construct, so instances come from the factory in the companion object
 * rather than the no-argument ViewModel path.
 */
class BehaviorPresenter(val app: Application) : AndroidViewModel(app) {
    private val newAccountAPI =
        ZanAccount.services().getService(NewAccountAPI::class.java)

    /**
     * Reads token when the calling method runs, not on subscribe; if it is null or empty the block
     * is never invoked, no request is built, and subscribers get SlideCaptchaTokenNullException.
     */
    private fun <T> checkToken(block: (String) -> Observable<T>): Observable<T> {
        return if (token.isNullOrEmpty().not()) block(token!!)
        else Observable.error(SlideCaptchaTokenNullException())
    }


    /**
     * Stays null until a getToken stream emits; each later emission overwrites it and nothing here
     * clears it after use.
     */
    private var token: String? = null
    /**
     * Nothing is stored until the returned Observable is subscribed; a response that is not ok
     * becomes a RuntimeException carrying its msg, and doOnNext records the token and its
     * timestamp on the main thread.
     */
    fun getToken(businessType: Int): Observable<String> {
        return captchaService.fetchCaptchaToken(businessType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
                if (!it.ok()) {
                    throw RuntimeException(it.msg)
                }
                it.data
            }
            .doOnNext {
                token = it
                tokenInitTime = System.currentTimeMillis()
            }

    }

    /**
     * Shared by every captcha request in this class; it is built from the passport Retrofit
     * instance, not accountService.
     */
    val captchaService: SlidingCaptchaService =
        newAccountAPI.passportRetrofit.create(SlidingCaptchaService::class.java)

    /**
     * CAPTCHA_TYPE goes with the sliding fetch and check, while CLICK_TYPE goes with
     * checkBehaviorData.
     */
    private val CAPTCHA_TYPE = 1
    val CLICK_TYPE = 2
    /**
     * 此 token 的创建时间
     */
    private var tokenInitTime: Long = 0
    /**
     * Fetches the sliding puzzle for the current token; a response that is not ok fails with its
     * msg appended, otherwise realData() is emitted.
     */
    fun getSlidingCaptchaData(): Observable<CaptchaObtainInfoResult> {
        return checkToken { token ->
            captchaService.getCaptchaData(token, CAPTCHA_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (!it.ok()) {
                        throw RuntimeException("获取验证码数据失败, ${it.msg}")
                    }
                    it.realData()

                }
        }

    }

    private val gson = Gson()

    /**
     * Milliseconds, compared against the time elapsed since tokenInitTime.
     */
    private val FIFTY_SECONDS = 50_000

    @SuppressLint("CheckResult")
    fun checkSlidingCaptcha(bizType: Int, slidingRequestModel: SlidingRequestModel): Observable<Boolean> {
        // The age is checked when this method is called, not on subscribe: a token stored at t=0
        // and checked at t=50,000 gives 50,000 >= 50,000 and fails with
        // SlideCaptchaTimeoutException, while t=49,999 sends the request.
        return checkToken { token ->
            if (System.currentTimeMillis() - tokenInitTime >= FIFTY_SECONDS) {
                return@checkToken Observable.error(SlideCaptchaTimeoutException())
            }
            // If encrypt returns null, the plain JSON is posted instead.
            val postData = gson.toJson(slidingRequestModel).let {
                newAccountAPI.cryptoUtil.encrypt(it) ?: it
            }
            // A non-2xx HTTP status or a body reporting nodeError fails as a network error, and a
            // missing body or data counts as false; if nothing arrives within 5 seconds the stream
            // switches to SlideCaptchaCheckTimeoutException.
            captchaService.checkCaptcha(token, bizType, CAPTCHA_TYPE, postData)
                .map {
                    if (!it.isSuccessful) {
                        throw SlideCaptchaNetworkException()
                    }
                    if (it.body()?.nodeError() == true) {
                        throw SlideCaptchaNetworkException()
                    }
                    it.body()?.data?.success ?: false
                }
                .timeout(5, TimeUnit.SECONDS, Observable.error(SlideCaptchaCheckTimeoutException()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        }

    }


    /**
     * Unlike the sliding check there is no token-age limit and no timeout here, and the payload is
     * encrypted even when the token is missing. The callback runs on the main thread because
     * observeOn comes before map.
     */
    fun checkBehaviorData(
        bizType: Int,
        data: BehaviorVerificationData,
        callback: CaptchaCallback? = null
    ): Observable<Boolean> {
        val json = gson.toJson(data)
        val postData = newAccountAPI.cryptoUtil.encrypt(json) ?: json
        return checkToken { token ->
            captchaService.checkCaptcha(token, bizType, CLICK_TYPE, postData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Calls checkClickSuccess only when data.success is true; false, nodeError and
                    // HTTP failure each call checkClickFailed, and the last two also raise
                    // SlideCaptchaNetworkException.
                    if (it.isSuccessful) {
                        if (it.body()?.nodeError() == true) {
                            callback?.checkClickFailed()
                            throw SlideCaptchaNetworkException()
                        }
                        val res = it.body()?.data?.success ?: false
                        if (res) {
                            callback?.checkClickSuccess()
                        } else {
                            callback?.checkClickFailed()
                        }
                        res
                    } else {
                        callback?.checkClickFailed()
                        throw SlideCaptchaNetworkException()
                    }

                }
        }

    }


    /**
     * Adds the password fields and the token as "ticket" to the base arguments. The password is
     * encrypted, falling back to the raw text or an empty string, while passwordLength counts the
     * raw characters.
     */
    @SuppressLint("CheckResult")
    fun loginByPassword(source: CommonSource): Observable<LoginResult> {
        return checkToken {
            val map = newAccountAPI.getBaseArgument(source)
            map.putAll(
                mapOf(
                    "passwordLevel" to newAccountAPI.getPasswordLevel(source.passWord().orEmpty())
                        .toString(),
                    "password" to (newAccountAPI.cryptoUtil.encrypt(source.passWord()) ?: source.passWord().orEmpty()),
                    "passwordLength" to source.passWord().orEmpty().length.toString(),
                    "fromSource" to source.source().toString(),
                    "ticket" to it
                )
            )
            newAccountAPI.accountService.loginByPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // passwordError() picks PasswordErrorException over the general
                    // LoginErrorException, so callers can tell a wrong password from other
                    // failures.
                    if (!it.ok()) {
                        if (it.passwordError()) {
                            throw PasswordErrorException(it.code, it.msg)
                        }
                        throw LoginErrorException(it.code, it.msg)
                    }
                    it
                }
                .doOnNext {
                    // Saves a successful login's carmen access, refresh and expiry values plus the
                    // session id to the account store on the main thread before the result reaches
                    // subscribers.
                    val accountStore = ZanAccount.services().accountStore()
                    val signInModel = SignInModel().apply {
                        this.accessToken = it.carmen().accessToken
                        this.expiresIn = it.carmen().expiresIn
                        this.refreshToken = it.carmen().refreshToken
                        sessionId = it.data.sessionId
                    }
                    accountStore.save(signInModel)
                }
        }

    }

    /**
     * This method and the four below skip checkToken and the response mapping, returning
     * NewAccountAPI's stream as is.
     */
    @SuppressLint("CheckResult")
    fun loginBySms(source: CommonSource): Observable<LoginResult> {
        return newAccountAPI.loginBySms(source)
    }

    @SuppressLint("CheckResult")
    fun loginAndRegisterBySms(source: LoginAndRegisterSource): Observable<LoginResult> {
        return newAccountAPI.loginAndRegisterBySms(source)
    }

    @SuppressLint("CheckResult")
    fun loginByThird(source: ThirdLoginSource): Observable<ThirdLoginResult> {
        return newAccountAPI.loginByThird(source)
    }

    @SuppressLint("CheckResult")
    fun registerBySms(source: CommonSource): Observable<RegisterResult> {
        return newAccountAPI.registerBySms(source)
    }

    @SuppressLint("CheckResult")
    fun reWriteBySms(source: CommonSource): Observable<ChangePasswordResult> {
        return newAccountAPI.reWriteBySms(source)
    }

    @SuppressLint("CheckResult")
    fun verifyBySms(source: CommonSource): Observable<BaseAccountResult> {
        return newAccountAPI.verifyBySms(source)
    }

    /**
     * The URL path is chosen from smsType, and the token goes in as "ticket".
     */
    fun sendSms(source: SmsSource): Observable<BaseAccountResult> {
        return checkToken {
            val map = newAccountAPI.getBaseArgument(source)
            map.put("ticket", it)
            val path =
                when (source.smsType) {
                    SmsType.SMS_TYPE_LOGIN, SmsType.SMS_TYPE_LOGIN_AND_REGISTER,
                    SmsType.SMS_TYPE_REGISTER, SmsType.SMS_TYPE_REWRITE -> {
                        "api/${source.smsType}/native/send-sms.json"
                    }
                    SmsType.SMS_TYPE_SECURITY -> {
                        "api/auth/security/native/send-sms.json"
                    }
                    else -> {
                        // This runs directly inside checkToken's block, so an unknown type throws
                        // from sendSms itself rather than through the returned Observable.
                        throw IllegalArgumentException("unknown sms type")
                    }
                }

            newAccountAPI.accountService.sendSms(path, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Any response that is not ok becomes SmsErrorException carrying its code and
                    // msg.
                    if (!it.ok()) {
                        throw SmsErrorException(it.code, it.msg)
                    }
                    it
                }
        }
    }


    companion object {
        /**
         * When BehaviorPresenter or a subclass is requested, the factory reflectively calls its
         * public (Application) constructor. A subclass without one makes getConstructor throw
         * NoSuchMethodException. Other ViewModel classes fall back to DefaultFactory.
         */
        fun create(app: Application) = object : ViewModelProviders.DefaultFactory(app) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // 是该类型
                if (BehaviorPresenter::class.java.isAssignableFrom(modelClass)) {
                    return modelClass.getConstructor(Application::class.java).newInstance(app)
                }

                return super.create(modelClass)
            }
        }
    }

}
