/*
 * Wraps the account endpoints as RxJava 1 Observables: password and SMS-captcha sign-in, sign-up,
 * password change, account info, an access-token uniqueness check and a token fetch before login.
 * The constructor builds three service proxies and a CryptoUtil. Sign-in and the pre-login token
 * go through the SSO proxy and UICTransformer. Sign-up uses the entry proxy, and changePassword,
 * accountInfo and uniqueAccessToken use the OAuth entry proxy, all with ErrorTransformer.
 * Passwords are encrypted with the CryptoUtil before sending. Both sign-in methods replace the
 * AccountStore contents when a model arrives, and the password methods check input locally,
 * emitting Observable.error with a localized message instead of sending a request.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.R;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;
import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.AccountService;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.request.RequestSigner;
import com.youzan.mobile.remote.rx.transformer.ErrorTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AccountAPI extends BaseAPI {
    
    private AppInfo mAppInfo;
    private CryptoUtil mCryptoUtil;
    /**
     * The SSO proxy serves signIn, signInByCaptcha and fetchAccessTokenWhenUnLogin; the entry
     * proxy serves only signUp; the OAuth entry proxy serves changePassword, accountInfo and
     * uniqueAccessToken.
     */
    private SsoTokenService mAccountSSOService;
    private AccountService mAccountEntryService;
    private AccountService mAccountOAuthEntryService;
    
    public AccountAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        mAppInfo = appInfo;
        mAccountSSOService = SSOFactory.create(SsoTokenService.class);
        mAccountEntryService = ServiceFactory.createEntry(AccountService.class);
        mAccountOAuthEntryService = ServiceFactory.createOAuthEntry(AccountService.class);
        // Key, IV and cipher strings are read from the ACCOUNT_SECURITY_GROUP group once, so every
        // encrypt call on this instance uses the same settings.
        mCryptoUtil = new CryptoUtil(
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER")
        );
    }
    
    /**
     * 使用 用户名 + 密码 登录
     */
    public Observable<SignInModel> signIn(@NonNull String username, @NonNull String password, @Nullable String regionCode) {
        String deviceId = getDeviceId();
        String deviceType = mAppInfo.deviceType;
        // Captured now and used later by the doOnNext callback, which runs only when the sign-in
        // response emits a model.
        AccountStore accountStore = getAccountStore();
        Map<String, String> params = new HashMap<>();
        // Password-grant parameters use snake_case keys, while signInByCaptcha sends camelCase
        // keys to a different SSO call.
        params.put("grant_type", "password");
        params.put("client_id", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
        params.put("client_secret", ZanSecurity.getGroupAppSecString("CLIENT_SECRET"));
        params.put("username", username);
        String enc = mCryptoUtil.encrypt(password);
        params.put("password", enc != null ? enc : password);
        params.put("device_id", deviceId);
        params.put("device_type", deviceType);
        // TextUtils.isEmpty treats null and "" alike, so country_code is sent only for a non-empty
        // regionCode.
        if (!TextUtils.isEmpty(regionCode)) {
            params.put("country_code", regionCode);
        }
        return mAccountSSOService.signIn(params)
                .compose(new UICTransformer(getContext()))
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel model) {
                        // Clearing before saving drops data of any previously signed-in account;
                        // an error emitted by the chain skips this step, so a failed sign-in
                        // leaves the store as it was.
                        accountStore.clearAll();
                        accountStore.save(model, username);
                    }
                });
    }
    
    /**
     * 使用 手机号 + 验证码 登录
     */
    public Observable<SignInModel> signInByCaptcha(@NonNull String mobile, @NonNull String code, @Nullable String regionCode) {
        String deviceId = getDeviceId();
        AccountStore accountStore = getAccountStore();
        Map<String, String> params = new HashMap<>();
        params.put("clientId", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
        params.put("clientSecret", ZanSecurity.getGroupAppSecString("CLIENT_SECRET"));
        params.put("mobile", mobile);
        params.put("smsCaptcha", code);
        params.put("deviceId", deviceId);
        // Device type is sent as the fixed string "1" here instead of mAppInfo.deviceType as in
        // signIn.
        params.put("deviceType", "1");
        if (!TextUtils.isEmpty(regionCode)) {
            params.put("countryCode", regionCode);
        }
        return mAccountSSOService.signInByCaptcha(params)
                .compose(new UICTransformer(getContext()))
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel model) {
                        accountStore.clearAll();
                        // The mobile number is stored as the account name, where signIn stores the
                        // username.
                        accountStore.save(model, mobile);
                    }
                });
    }
    
    public Observable<Long> signUp(@NonNull String mobile, @NonNull String password, @NonNull String sellerType,
                                   @Nullable String regionCode, @AccountSource int accountSource) {
        Context context = getContext();
        // Length must be 8 to 20 characters inclusive, e.g. 7 or 21 characters fail; the check
        // runs before any request, and failures reach the caller as onError rather than being
        // thrown.
        int length = password.length();
        if (length > 20 || length < 8) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }
        // Requires at least one ASCII letter and one digit: the first lookahead fails a password
        // made only of non-letters, the second one made only of non-digits, e.g. "abcdefgh" and
        // "12345678" fail while "abc12345" and "ab12!!xy" pass.
        Pattern pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
        Matcher matcher = pattern.matcher(password);
        boolean find = matcher.find();
        if (!find) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
        }
        // TreeMap hands RequestSigner.sign the parameters in key order, together with the gateway
        // path.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        // sellerType is sent under the nickname key, and verify is fixed at "1".
        params.put("nickname", sellerType);
        params.put("verify", "1");
        String enc = mCryptoUtil.encrypt(password);
        params.put("password", enc != null ? enc : password);
        // accountSource is sent as its decimal string.
        params.put("source", accountSource + "");
        if (!TextUtils.isEmpty(regionCode)) {
            params.put("country_code", regionCode);
        }
        return mAccountEntryService.signUp(RequestSigner.sign("/gw/entry/kdtpartner.account.reg/1.0.0/post", params))
                .compose(new ErrorTransformer(context))
                .map(new Func1<SignUpResponse, Long>() {
                    @Override
                    public Long call(SignUpResponse response) {
                        // Emits only the admin id of the new account from the response body.
                        return response.response.adminId;
                    }
                });
    }
    
    public Observable<Boolean> changePassword(String oldPassword, String newPassword, String repeatPassword) {
        Context context = getContext();
        // Checks run in this order and the first failure decides the message: empty old password,
        // new length, old equal to new, characters, confirmation. newPassword must be non-null,
        // since length() is called on it.
        if (TextUtils.isEmpty(oldPassword)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_old_password_required)));
        }
        int length = newPassword.length();
        if (length > 20 || length < 8) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }
        if (oldPassword.equals(newPassword)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_cannot_repeat)));
        }
        // Allows only ASCII letters and digits and, unlike signUp, does not require both, e.g.
        // "abcdefgh" passes here.
        Pattern numberRegex = Pattern.compile("^[A-Za-z0-9]+$");
        boolean find = numberRegex.matcher(newPassword).find();
        if (!find) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
        }
        // A null repeatPassword fails this check.
        if (!newPassword.equals(repeatPassword)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_confirm_invalid)));
        }
        Map<String, String> params = new HashMap<>();
        // Old and new passwords are encrypted with the same CryptoUtil as sign-in.
        String encOldPassword = mCryptoUtil.encrypt(oldPassword);
        params.put("old_password", encOldPassword != null ? encOldPassword : oldPassword);
        String encNewPassword = mCryptoUtil.encrypt(newPassword);
        params.put("new_password", encNewPassword != null ? encNewPassword : newPassword);
        return mAccountOAuthEntryService.changePassword(params)
                .compose(new ErrorTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse response) {
                        // Emits the success flag from the response body.
                        return response.response.success;
                    }
                });
    }
    
    public Observable<AccountInfoModel> accountInfo() {
        Context context = getContext();
        return mAccountOAuthEntryService.info()
                .compose(new ErrorTransformer(context))
                .map(new Func1<AccountInfoResponse, AccountInfoModel>() {
                    @Override
                    public AccountInfoModel call(AccountInfoResponse response) {
                        // Unwraps the account model from the response envelope.
                        return response.response.account;
                    }
                });
    }

    public Observable<Boolean> uniqueAccessToken() {
        Context context = getContext();

        return mAccountOAuthEntryService.uniqueAccessToken()
                .compose(new ErrorTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse successOrNotResponse) {
                        // Emits isSuccessful() of the envelope rather than a body field, unlike
                        // changePassword.
                        return successOrNotResponse.isSuccessful();
                    }
                });
    }

    /**
     * Requests a token with only the client id and secret, for use before login; nothing is
     * written to the AccountStore.
     */
    public Observable<TokenModel> fetchAccessTokenWhenUnLogin() {
        return mAccountSSOService.fetchInitToken(
                ZanSecurity.getGroupAppSecString("CLIENT_ID"),
                ZanSecurity.getGroupAppSecString("CLIENT_SECRET")).compose(new UICTransformer(getContext()));
    }

}
