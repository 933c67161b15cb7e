/*
 * OkHttp interceptor that adds an OAuth access token as the access_token query parameter to
 * requests that either the account services' URL rule or the default handler says need auth.
 * Before adding it, it compares the stored token's age with its lifetime less one hour. If the
 * token is stale, it refreshes it through the SSO service and blocks the calling thread until the
 * refresh completes or fails. The AccountStore is the shared state: refreshToken() replaces its
 * contents, and getToken() then reads the token from it.
 */
package com.youzan.mobile.account.remote;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.config.DefaultRequestNeedAuthHandler;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Completable;
import rx.functions.Action0;
import rx.functions.Action1;

public class AuthInterceptor implements Interceptor {

    private static final String PARAM_ACCESS_TOKEN = "access_token";

    private SsoTokenService accountSSOService;

    private AccountStore accountStore;

    /**
     * Monitor that parks the request thread until a refresh callback calls notifyAll; wait()
     * releases it so the callback can take it.
     */
    private final Object refreshTokenLock = new Object();

    private String deviceId;
    
    private Context context;

    private DefaultRequestNeedAuthHandler defaultRequestNeedAuthHandler;

    public AuthInterceptor(Context context, String deviceId, AccountStore accountStore) {
        this.accountStore = accountStore;
        this.deviceId = deviceId;
        this.context = context;
        defaultRequestNeedAuthHandler = new DefaultRequestNeedAuthHandler();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        //判断这个请求是否要Oauth
        if (!ZanAccount.services().iUrlNeedAuth().appendTokenQueryParameters(request) &&
                !defaultRequestNeedAuthHandler.appendTokenQueryParameters(request)) {
            return chain.proceed(request);
        }
        
        String token = accountStore.token();
        String refreshToken = accountStore.refreshToken();
        // With neither a token nor a refresh token there is nothing to attach or refresh from, so
        // the original request goes out as is.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(refreshToken)) {
            return chain.proceed(chain.request());
        }
        token = getToken();
        // Existing access_token values are removed first so the URL ends with exactly one, the
        // current token.
        url = url.newBuilder().removeAllQueryParameters(PARAM_ACCESS_TOKEN).build();
        HttpUrl newHttpUrl = url.newBuilder().addQueryParameter(PARAM_ACCESS_TOKEN, token).build();

        request = request.newBuilder().url(newHttpUrl).build();
        return chain.proceed(request);
    }

    private boolean isTokenvalid() {
        // Valid while the token's age is under its lifetime minus one hour; e.g. a lifetime of
        // 7,200,000 ms leaves a 3,600,000 ms window, so a token saved 3,700,000 ms ago triggers a
        // refresh.
        return System.currentTimeMillis() - accountStore.tokenSaveTimeMillis() < accountStore.expiresInMillis() - 1000 * 60 * 60;
    }

    /**
     * Synchronized on the interceptor, so concurrent requests queue here and only one refresh runs
     * at a time.
     */
    private synchronized String getToken() {
        if (!isTokenvalid()) {
            tryToRefreshToken();
        }
        return accountStore.token();
    }

    private void tryToRefreshToken() {
        synchronized (refreshTokenLock) {
            // Completion and error both wake the waiting thread, so a failed refresh also unblocks
            // it and getToken then returns whatever token is still stored.
            refreshToken().subscribe(new Action0() {
                @Override
                public void call() {
                    synchronized (refreshTokenLock) {
                        refreshTokenLock.notifyAll();
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    synchronized (refreshTokenLock) {
                        refreshTokenLock.notifyAll();
                    }
                }
            });
            try {
                refreshTokenLock.wait();
            } catch (InterruptedException e) {
                // On interruption the thread carries on without waiting for the refresh result.
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so callers can also refresh explicitly; the SSO service is created on first use, and
     * the request is sent as form params of a refresh_token grant.
     */
    public Completable refreshToken() {
        if (accountSSOService == null) {
            accountSSOService = SSOFactory.create(SsoTokenService.class);
        }
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
        params.put("client_secret", ZanSecurity.getGroupAppSecString("CLIENT_SECRET"));
        params.put("refresh_token", accountStore.refreshToken());
        params.put("session_id", accountStore.sessionId());
        params.put("device_id", deviceId);

        return accountSSOService.refreshToken(params).compose(new UICTransformer<SignInModel>(context)).doOnNext(new Action1<SignInModel>() {
            @Override
            public void call(SignInModel signInModel) {
                // The store is cleared before saving so no value from the old session survives
                // alongside the new sign-in.
                accountStore.clearAll();
                accountStore.save(signInModel);
            }
        }).toCompletable();
    }
}
