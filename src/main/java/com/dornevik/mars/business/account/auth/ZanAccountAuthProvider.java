/*
 * Backs AuthProvider with the account library's AccountStore. Token, session id and sign-in state
 * are read straight from the store. The two refresh methods post a refresh_token grant through
 * SsoTokenService and write the reply back into the store. Each refresh first checks isLogin; when
 * signed out, it calls the callback at once and sends no request. Otherwise the request carries
 * client credentials, current store values and the device id, and passes through UICTransformer;
 * the reply is saved before doOnCompleted runs the callback.
 */
package com.dornevik.mars.business.account.auth;

import com.dornevik.mars.MarsAppLike;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.analytics.Analytics;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action0;
import rx.functions.Action1;

public class ZanAccountAuthProvider extends AuthProvider {
    @Override
    public String getToken() {
        // Read from the store on every call with no caching here, so a value saved by refreshToken
        // is seen at once.
        return ZanAccount.services().accountStore().token();
    }

    @Override
    public String getSessionId() {
        return ZanAccount.services().accountStore().sessionId();
    }

    /**
     * Exchanges the stored refresh token for a new sign-in. On success the SignInModel reaches
     * saveModel before the completed event reaches doOnCompleted, so the store already holds the
     * new token when the callback runs.
     */
    @Override
    public void refreshToken(final AuthCallback callback) {
        if (isLogin()) {
            SsoTokenService service = SSOFactory.create(SsoTokenService.class);
            final AccountStore store = ZanAccount.services().accountStore();

            // Form parameters for the token endpoint; the client id and secret are looked up from
            // ZanSecurity by key on each call.
            Map<String, String> params = new HashMap<>();
            params.put("grant_type", "refresh_token");
            params.put("client_id", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
            params.put("client_secret", ZanSecurity.getGroupAppSecString("CLIENT_SECRET"));
            // The refresh token and session id are read from the store at call time, so a refresh
            // uses whatever the last save left there.
            params.put("refresh_token", store.refreshToken());
            params.put("session_id", store.sessionId());
            params.put("device_id", Analytics.getDeviceId(MarsAppLike.application()));
            // An error passes through doOnError and then reaches the subscriber's error action, so
            // both see the same Throwable. Only the first compareAndSet from false to true calls
            // onComplete.
            final AtomicBoolean errorNotified = new AtomicBoolean();

            // The Action0 and the Throwable actions call onComplete, so the caller is notified on
            // success and on error alike; errorNotified lets an error notify it once.
            service.refreshToken(params)
                    .compose(new UICTransformer(MarsAppLike.application()))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            if (callback != null && errorNotified.compareAndSet(false, true)) {
                                callback.onComplete();
                            }
                        }
                    })
                    .subscribe(new Action1<SignInModel>() {
                        @Override
                        public void call(SignInModel signInModel) {
                            saveModel(signInModel);
                        }

                        // A null model leaves the store untouched. Otherwise the store is cleared
                        // before the new model is saved, so the old sign-in is not kept alongside
                        // the new one.
                        public void saveModel(SignInModel signInModel) {
                            if (signInModel != null) {
                                store.clearAll();
                                store.save(signInModel);
                            }
                        }
                    }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable throwable) {
                                    if (callback != null && errorNotified.compareAndSet(false, true)) {
                                        callback.onComplete();
                                    }
                                }
                            }
                    );
        } else {
            // When signed out, no refresh is attempted, but the callback still runs so the caller
            // is not left waiting.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Follows the same flow as refreshToken but against the session endpoint. Unlike refreshToken,
     * it sends the current access token under "token" instead of the refresh token, and the reply
     * updates only the session id.
     */
    @Override
    public void refreshSessionId(final AuthCallback callback) {
        if (isLogin()) {
            SsoTokenService service = SSOFactory.create(SsoTokenService.class);
            final AccountStore store = ZanAccount.services().accountStore();

            Map<String, String> params = new HashMap<>();
            params.put("grant_type", "refresh_token");
            params.put("client_id", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
            params.put("client_secret", ZanSecurity.getGroupAppSecString("CLIENT_SECRET"));
            params.put("token", store.token());
            params.put("session_id", store.sessionId());
            params.put("device_id", Analytics.getDeviceId(MarsAppLike.application()));
            final AtomicBoolean errorNotified = new AtomicBoolean();

            // As in refreshToken, the completion action and the error actions end in onComplete,
            // an error once.
            service.refreshSessionId(params)
                    .compose(new UICTransformer(MarsAppLike.application()))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            if (callback != null && errorNotified.compareAndSet(false, true)) {
                                callback.onComplete();
                            }
                        }
                    })
                    .subscribe(new Action1<SessionModel>() {
                        @Override
                        public void call(SessionModel session) {
                            saveSession(session);
                        }

                        // Only the session id is saved; other store values are left as they are,
                        // and a null reply changes nothing.
                        public void saveSession(SessionModel session) {
                            if (session != null) {
                                store.saveSessionId(session.sessionId);
                            }
                        }
                    }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable throwable) {
                                    if (callback != null && errorNotified.compareAndSet(false, true)) {
                                        callback.onComplete();
                                    }
                                }
                            }
                    );


        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void clearToken() {
        // Clears everything in the store, including the session id, so isLogin is expected to
        // turn false.
        ZanAccount.services().accountStore().clearAll();
    }

    /**
     * Sign-in state belongs to the store; both refresh methods decide through this call whether to
     * send a request at all.
     */
    @Override
    public boolean isLogin() {
        return ZanAccount.services().accountStore().isLogin();
    }
}
