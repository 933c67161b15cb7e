/*
 * Sends the account's SMS login, SMS register-and-login, third-party login, SMS registration, SMS
 * verification, security certificate and password reset requests through one Retrofit service, and
 * returns each as an RxJava Observable. The SMS and third-party calls start from getBaseArgument,
 * which builds a form map of client keys, phone, country code and device scene fields, and then
 * add their own fields. The password calls also send an encrypted password, plus a strength level
 * and a length taken from the plain text. Requests run on the io scheduler and results arrive on
 * the Android main thread. Replies that are not ok become typed exceptions, and the three logins
 * and registration save the returned tokens and session id only after that check passes.
 */
package com.youzan.mobile.account.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.AppInfo
import com.youzan.mobile.account.CryptoUtil
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.behavior.BehaviorSource
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.LoginAndRegisterSource
import com.youzan.mobile.account.behavior.ThirdLoginSource
import com.youzan.mobile.account.error.ChangePasswordErrorException
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.RegisterErrorException
import com.youzan.mobile.account.error.VerifyErrorException
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.model.login.SecurityCertResult
import com.youzan.mobile.account.model.login.ThirdLoginResult
import com.youzan.mobile.account.remote.services.NewAccountService
import com.youzan.mobile.account.utils.Utils
import com.youzan.mobile.remote.HostOverride
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.zandeviceinfo.DeviceInfo
import com.youzan.mobile.growinganalytics.Tracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.regex.Pattern

class NewAccountAPI(context: Context, info: AppInfo?, store: AccountStore?) : BaseAPI(context, info, store) {

    /**
     * AES key, IV and cipher are read from the secure store once, when the object is built. Every
     * password this instance sends is encrypted with them; without them the plain value is sent.
     */
    internal val cryptoUtil: CryptoUtil = CryptoUtil(ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"))

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, which is why the account
     * URL, having a path, ends with one.
     */
    private val CAPTCHA_BASE_URL = "https://passport.store.example"
    private val ACCOUNT_BASE_URL = "https://account.store.example/native-app/"
    @Suppress("PrivatePropertyName")

    private val okhttpClient = HostOverride.apply(OkHttpClient.Builder()
            .cookieJar(PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context.applicationContext
                    .getSharedPreferences("ZanAccountCaptchaSession", Context.MODE_PRIVATE))))
            .addInterceptor { chain ->
                val userAgent = "${Utils.getUserAgent(context)} ${context.packageName}/${Utils.getVersionName(context)}"
                // Any User-Agent already on the request is removed first, so only this one is
                // sent: the system agent followed by package name and version name.
                val request = chain.request().newBuilder().removeHeader("User-Agent").addHeader("User-Agent", userAgent).build()
                val response = chain.proceed(request)
                val contentType = response.body()?.contentType()
                // string() reads the whole body into memory and closes the original, so a new body
                // is built from the text; a response without a body gets an empty one with a null
                // content type.
                val body = response.body()?.string()
                response.newBuilder().body(ResponseBody.create(contentType, body ?: "")).build()
            }).build()

    /**
     * Both call adapter factories are registered, so service methods may return RxJava 1 or RxJava
     * 2 types; Retrofit uses the first factory that accepts the return type.
     */
    val passportRetrofit: Retrofit = Retrofit.Builder()
            .client(okhttpClient)
            .baseUrl(CAPTCHA_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Same setup as passportRetrofit but on the account base URL; accountService is built from it,
     * so every request in this class goes through this instance.
     */
    val accountRetrofit: Retrofit = Retrofit.Builder()
            .client(okhttpClient)
            .baseUrl(ACCOUNT_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    val accountService: NewAccountService = accountRetrofit.create(NewAccountService::class.java)

    /**
     * 验证码登录
     */
    fun loginBySms(source: CommonSource): Observable<LoginResult> {
        // getBaseArgument returns a fresh map, so adding the captcha and source here does not
        // affect other calls.
        val map = getBaseArgument(source).apply {
            putAll(mapOf(
                    "smsCaptcha" to source.captcha.toString(),
                    "fromSource" to source.source().toString()
            ))
        }
        // subscribeOn puts the network call on the io scheduler; observeOn runs map, doOnNext and
        // the subscriber on the main thread.
        return accountService.loginBySms(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // A reply that is not ok becomes LoginErrorException with its code and msg, so
                    // subscribers get it through onError and the doOnNext below is skipped.
                    if (!it.ok()) {
                        throw LoginErrorException(it.code, it.msg)
                    }
                    it
                }.doOnNext {
                    // Runs only for ok replies because it follows the map; tokens come from
                    // it.carmen(), the session id from it.data, and the model is saved on the main
                    // thread.
                    val accountStore = ZanAccount.services().accountStore()
                    val signInModel = SignInModel()
                    signInModel.accessToken = it.carmen().accessToken
                    signInModel.expiresIn = it.carmen().expiresIn
                    signInModel.refreshToken = it.carmen().refreshToken
                    signInModel.sessionId = it.data.sessionId
                    accountStore.save(signInModel)
                }
    }

    /**
     * 验证码注册并登录
     */
    @SuppressLint("CheckResult")
    fun loginAndRegisterBySms(source: LoginAndRegisterSource): Observable<LoginResult> {
        // Same fields as loginBySms plus the source's sessionId; a null sessionId is sent as an
        // empty string.
        val map = getBaseArgument(source).apply {
            putAll(mapOf(
                    "smsCaptcha" to source.captcha.toString(),
                    "fromSource" to source.source().toString(),
                    "sessionId" to source.sessionId().orEmpty()
            ))
        }
        return accountService.loginAndRegisterBySms(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (!it.ok()) {
                        throw LoginErrorException(it.code, it.msg)
                    }
                    it
                }.doOnNext {
                    val accountStore = ZanAccount.services().accountStore()
                    val signInModel = SignInModel()
                    signInModel.accessToken = it.carmen().accessToken
                    signInModel.expiresIn = it.carmen().expiresIn
                    signInModel.refreshToken = it.carmen().refreshToken
                    signInModel.sessionId = it.data.sessionId
                    accountStore.save(signInModel)
                }
    }

    /**
     * 第三方登录
     */
    @SuppressLint("CheckResult")
    fun loginByThird(source: ThirdLoginSource): Observable<ThirdLoginResult> {
        val map = getBaseArgument(source).apply {
            // Each thirdInformation entry becomes a form field named thirdUser[key] holding its
            // value's string form; a null map adds no fields.
            source.thirdInformation?.forEach {
                this["thirdUser[${it.key}]"] = it.value.toString()
            }
            putAll(mapOf(
                    "fromSource" to source.source().toString()
            ))
        }
        // thirdLoginType goes to the service as its own argument, not inside the map; a null type
        // is passed as an empty string.
        return accountService.loginByThird(source.thirdLoginType.orEmpty(), map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (!it.ok()) {
                        throw LoginErrorException(it.code, it.msg)
                    }
                    it
                }.doOnNext {
                    val accountStore = ZanAccount.services().accountStore()
                    val signInModel = SignInModel()
                    signInModel.accessToken = it.carmen().accessToken
                    signInModel.expiresIn = it.carmen().expiresIn
                    signInModel.refreshToken = it.carmen().refreshToken
                    // Unlike the SMS logins, the session id here is read from data.userSession.
                    signInModel.sessionId = it.data.userSession.sessionId
                    accountStore.save(signInModel)
                }
    }

    /**
     * 注册
     */
    fun registerBySms(source: CommonSource): Observable<RegisterResult> {
        // Level and length are computed from the plain password before encryption, and a null
        // password counts as empty for both; for example, "abc123" gives passwordLevel "1" and
        // passwordLength "6".
        val map = getBaseArgument(source).apply {
            putAll(mapOf(
                    "smsCaptcha" to source.captcha.toString(),
                    "fromSource" to source.source().toString(),
                    "passwordLevel" to getPasswordLevel(source.passWord().orEmpty()).toString(),
                    "password" to (cryptoUtil.encrypt(source.passWord()) ?: source.passWord().orEmpty()),
                    "passwordLength" to source.passWord().orEmpty().length.toString()
            ))
        }
        return accountService.registerBySms(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Registration failures surface as RegisterErrorException; on success the
                    // tokens are saved the same way as in loginBySms.
                    if (!it.ok()) {
                        throw RegisterErrorException(it.code, it.msg)
                    }
                    it
                }.doOnNext {
                    val accountStore = ZanAccount.services().accountStore()
                    val signInModel = SignInModel()
                    signInModel.accessToken = it.carmen().accessToken
                    signInModel.expiresIn = it.carmen().expiresIn
                    signInModel.refreshToken = it.carmen().refreshToken
                    signInModel.sessionId = it.data.sessionId
                    accountStore.save(signInModel)
                }
    }

    /**
     * 校验
     */
    fun verifyBySms(source: CommonSource): Observable<BaseAccountResult> {
        val map = getBaseArgument(source).apply {
            putAll(mapOf(
                    "smsCaptcha" to source.captcha.toString(),
                    "fromSource" to source.source().toString()
            ))
        }
        // Verification only checks the reply: failures become VerifyErrorException, and nothing is
        // written to the account store.
        return accountService.verifyBySms(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (!it.ok()) {
                        throw VerifyErrorException(it.code, it.msg)
                    }
                    it
                }
    }

    /**
     * 安全凭证
     */
    fun securityCert(userId: String): Observable<SecurityCertResult> {
        // Unlike the other calls, this sends only userId, without the base arguments, and has no
        // ok check, so a reply that is not ok reaches the subscriber as a normal item.
        val map = mapOf("userId" to userId)
        return accountService.securityCert(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 重设密码
     */
    fun reWriteBySms(source: CommonSource): Observable<ChangePasswordResult> {
        // Builds the same password fields as registerBySms.
        val map = getBaseArgument(source).apply {
            putAll(mapOf(
                    "smsCaptcha" to source.captcha.toString(),
                    "fromSource" to source.source().toString(),
                    "passwordLevel" to getPasswordLevel(source.passWord().orEmpty()).toString(),
                    "password" to (cryptoUtil.encrypt(source.passWord()) ?: source.passWord().orEmpty()),
                    "passwordLength" to source.passWord().orEmpty().length.toString()
            ))
        }
        return accountService.reWriteBySms(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Failures become ChangePasswordErrorException; a successful reset saves
                    // nothing to the account store.
                    if (!it.ok()) {
                        throw ChangePasswordErrorException(it.code, it.msg)
                    }
                    it
                }
    }


    /**
     * Builds a new map on every call, so callers may add entries to it freely.
     */
    fun getBaseArgument(source: BehaviorSource): MutableMap<String, String> {
        // A missing location is sent as "0.0", missing client keys as "", instead of being left out.
        val geoLatitude = DeviceInfo.getGeoLatitude() ?: 0.0
        val geoLongitude = DeviceInfo.getGeoLongitude() ?: 0.0
        // countryCode falls back to "+86" when the source gives null or an empty string;
        // scene[deviceId] is the analytics Tracker's user id, read through the context of the base
        // class.
        return mutableMapOf(
                "carmenClient[clientId]" to ZanSecurity.getGroupAppSecString("CLIENT_ID").orEmpty(),
                "carmenClient[clientSecret]" to ZanSecurity.getGroupAppSecString("CLIENT_SECRET").orEmpty(),
                "mobile" to source.phone(),
                "countryCode" to if (TextUtils.isEmpty(source.countryCode())) "+86" else source.countryCode(),
                "scene[deviceName]" to Build.DEVICE,
                "scene[deviceType]" to "1",
                "scene[deviceId]" to Tracker.getInstance(context.applicationContext).getUserId(),
                "scene[geoLatitude]" to geoLatitude.toString(),
                "scene[geoLongitude]" to geoLongitude.toString()
        )
    }

    /**
     * Counts which character classes are present (digits, ASCII letters, anything else) and
     * returns that count minus one, so the result ranges from -1 to 2; "" gives -1, "abc" 0,
     * "abc123" 1, "ab1!" 2. Spaces and non-ASCII letters fall into the third class.
     */
    fun getPasswordLevel(password: String): Int {
        var level: Int = -1
        // 是否包含数字
        if (Pattern.compile("\\d+").matcher(password).find()) {
            level++
        }
        // 是否包含字母
        if (Pattern.compile("[a-zA-Z]+").matcher(password).find()) {
            level++
        }
        // 是否包含符号
        if (Pattern.compile("[^A-Za-z0-9]+").matcher(password).find()) {
            level++
        }
        // Only the level, never the password, is written to the debug log.
        Log.d("ZanAccount", "passwordLevel: $level")
        return level
    }

}
