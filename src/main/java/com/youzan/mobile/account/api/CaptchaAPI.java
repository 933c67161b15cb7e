/*
 * Requests and checks SMS captchas through one entry-service proxy. Sending a captcha takes two
 * calls in order. The server time is fetched first, and its millisecond stamp goes with the mobile
 * and business key into CryptoUtil.smsToken, whose result is sent with the captcha request.
 * Verification is a single call. The overloads fill in BIZ_REGISTER as the business key and a null
 * or empty region, either of which means no country_code is sent. Responses pass through
 * ErrorTransformer and are mapped to a Boolean.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;
import com.youzan.mobile.account.remote.services.CaptchaService;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ErrorTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Business keys here are strings sent as the biz parameter, unlike the integer codes of
 * AccountBizType.
 */
@Deprecated
public class CaptchaAPI extends BaseAPI {

    // 注册商家账户
    public static final String BIZ_REGISTER = "kdt_account_captcha";
    // 设置提现密码
    public static final String BIZ_WITHDREWAL = "set_trade_captcha";

    // 修改提现账户
    public static final String BIZ_UPDATE_CASH_ACCOUNT = "update_cash_account";

    // 创建公司
    public static final String BIZ_CREATE_COMPANY = "create_company_captcha";
    // 重置认证的手机号的验证码
    public static final String BIZ_TEAM_MOBILE = "reset_team_mobile_captcha";
    // 创建认证的公司的验证码
    public static final String BIZ_CREATE_TEAM = "create_team_captcha";
    // 重置认证信息
    public static final String BIZ_RESET_CERTIFICATION = "reset_team_certification";
    // 无密码登录
    public static final String BIZ_UIC_LOGIN_WITHOUT_PASSWORD = "uic_login_without_password";

    /**
     * Serves the server-time, captcha-sending and captcha-verification calls.
     */
    private CaptchaService captchaEntryService;

    public CaptchaAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        captchaEntryService = ServiceFactory.createEntry(CaptchaService.class);
    }

    /**
     * 注册接口获取验证码
     * @see #fetchCaptcha(String, String)
     * @see #BIZ_REGISTER
     * mobile true 待发送的手机号
     */
    public void signUpCaptcha(String mobile) {
        // Fire-and-forget: the request runs on the io scheduler and both the result and any error
        // are dropped; passing an error action keeps RxJava from raising
        // OnErrorNotImplementedException when the request fails.
        this.fetchCaptcha(mobile, BIZ_REGISTER).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * @see #fetchCaptcha(String, String, String)
     * @see #BIZ_REGISTER
     */
    public Observable<Boolean> signUpCaptcha(String mobile, String regionCode) {
        return this.fetchCaptcha(mobile, BIZ_REGISTER, regionCode);
    }

    /**
     * @see #fetchCaptcha(String, String, String)
     *
     */
    public Observable<Boolean> fetchCaptcha(String mobile, String bizType) {
        // A null region leaves country_code out of the request.
        return fetchCaptcha(mobile, bizType, null);
    }

    /**
     * @param mobile true 待发送的手机号
     * @param bizType true 业务标识，作为区分业务类型依据。
     * @param regionCode false 手机号所在地区编码。
     */
    public Observable<Boolean> fetchCaptcha(final String mobile, final String bizType, final String regionCode) {
        // If the server-time call fails, the error ends the chain and no captcha request is sent.
        return captchaEntryService.retrieveServerTime()
                .compose(new ErrorTransformer(getContext()))
                .map(new Func1<ServerTimeResponse, ServerTimeResponse.Response>() {
                    @Override
                    public ServerTimeResponse.Response call(ServerTimeResponse response) {
                        return response.response;
                    }
                })
                .flatMap(new Func1<ServerTimeResponse.Response, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(ServerTimeResponse.Response response) {
                        // The server's millisecond timestamp, not the device clock, feeds the
                        // token.
                        return retrieveCaptchaInternal(mobile, bizType, response.stampMillisecond, regionCode);
                    }
                });
    }

    private Observable<Boolean> retrieveCaptchaInternal(String mobile, String bizType, long serverTimeStamp, String regionCode) {
        Context context = getContext();
        Map<String, String> params = new HashMap<>(4);
        params.put("biz", bizType);
        // The token is derived from the mobile, business key and server timestamp by the static
        // CryptoUtil.smsToken.
        params.put("sms_token", CryptoUtil.smsToken(mobile, bizType, serverTimeStamp));
        params.put("mobile", mobile);
        // send_times is fixed at "0".
        params.put("send_times", "0");
        if (!TextUtils.isEmpty(regionCode)) {
            params.put("country_code", regionCode);
        }
        return captchaEntryService.retrieveCaptcha(params)
                .compose(new ErrorTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse successOrNotResponse) {
                        // Emits isSuccessful() of the envelope rather than a body field.
                        return successOrNotResponse.isSuccessful();
                    }
                });
    }

    /**
     * 验证验证码正确性
     *
     * @see #BIZ_REGISTER
     * @see #verifyCaptcha(String, String, String, String)
     */
    public Observable<Boolean> verifySignUpCaptcha(String mobile, String code) {
        // An empty region behaves like null, since TextUtils.isEmpty covers both.
        return this.verifyCaptcha(mobile, code, BIZ_REGISTER, "");
    }


    /**
     * 验证验证码正确性
     * @see #verifyCaptcha(String, String, String, String)
     */
    public Observable<Boolean> verifySignUpCaptcha(String mobile, String code, String regionCode) {
        return this.verifyCaptcha(mobile, code, BIZ_REGISTER, regionCode);
    }

    /**
     * @see #verifyCaptcha(String, String, String, String)
     */
    public Observable<Boolean> verifyCaptcha(String mobile, String code, String bizType) {
        return verifyCaptcha(mobile, code, bizType, "");
    }

    /**
     * 验证验证码正确性
     * @param mobile true 需要验证的手机号
     * @param code true 验证码
     * @param bizType true 验证码业务类型
     * @param regionCode false 手机号所在地区编码
     * @return 验证结果
     */
    public Observable<Boolean> verifyCaptcha(@NonNull String mobile, @NonNull String code, @NonNull String bizType,
                                             @Nullable String regionCode) {
        Context context = getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_code", code);
        params.put("biz", bizType);
        if (!TextUtils.isEmpty(regionCode)) {
            params.put("country_code", regionCode);
        }
        return captchaEntryService.verifyCaptcha(params)
                .compose(new ErrorTransformer(context))
                .map(new Func1<VerifyCaptchaResponse, Boolean>() {
                    @Override
                    public Boolean call(VerifyCaptchaResponse verifyCaptchaResponse) {
                        // Emits the success flag from the response body.
                        return verifyCaptchaResponse.response.success;
                    }
                });
    }

}
