/*
 * Supplies a session id from the AccountStore and refreshes it through the SSO refreshSessionId
 * call, depending on how long ago it was saved. fetchSessionId sends the client credentials with
 * the stored session id and token. It stores any non-empty id the server returns, and otherwise
 * reports the stored id as valid. getSessionId uses the saved time to choose between the stored
 * id, a background refresh and a refresh the caller waits for.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Actions;
import rx.functions.Func1;

public class SessionApi extends BaseAPI {

    private SsoTokenService ssoTokenService;
    private AccountStore accountStore;

    public SessionApi(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        ssoTokenService = SSOFactory.create(SsoTokenService.class);
        this.accountStore = store;
    }
    
    /**
     * valid is false only for the stale id that getSessionId emits first when the id is older than
     * 24 hours.
     */
    public class SessionResponse {
        public boolean valid = false;
        public String sessionID = "";

        public SessionResponse(boolean valid, String sessionID) {
            this.valid = valid;
            this.sessionID = sessionID;
        }
    }

    private Observable<SessionResponse> fetchSessionId() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
        params.put("client_secret", ZanSecurity.getGroupAppSecString("CLIENT_SECRET"));
        // The stored session id and token are read when fetchSessionId is called, not at
        // subscription.
        params.put("session_id", accountStore.sessionId());
        params.put("token", accountStore.token());
        return ssoTokenService.refreshSessionId(params).compose(new UICTransformer(getContext())).flatMap
                (new Func1<SessionModel, Observable<? extends SessionResponse>>() {
            @Override
            public Observable<? extends SessionResponse> call(SessionModel sessionModel) {
                // An empty id from the server keeps the stored one, which is reported as valid
                // without being saved again.
                if (TextUtils.isEmpty(sessionModel.sessionId)) {
                    return Observable.just(new SessionResponse(true, accountStore.sessionId()));
                }
                accountStore.saveSessionId(sessionModel.sessionId);
                return Observable.just(new SessionResponse(true, sessionModel.sessionId));
            }
        });
    }

    public Observable<SessionResponse> getSessionId() {
        /**
         *  1.如果本地没有sessionId， 当前sessionId 无效，同步请求 服务端
         *   sessionId
         *
         *  2.sessionId 保存时间间隔0-12小时，直接拿本地sessionId
         *
         *  3.sessionId 保存时间间隔12-24小时，本地拿sessionId，后台刷新sessionId
         *
         *  4.sessionId保存时间间隔大于24小时，当前sessionID无效，同步刷新
         *   sessionId
         */

        Long savedTime = System.currentTimeMillis() - accountStore.sessionIdSaveTime();
        // An empty stored id skips the age check and goes straight to the server.
        String localSessionId = accountStore.sessionId();
        if (TextUtils.isEmpty(localSessionId)) {
            return fetchSessionId();
        }
        // 12 * 60 * 60 * 1000 = 43200000 ms; e.g. an id saved 13 hours ago (46800000 ms) falls
        // into the next branch.
        if (savedTime >= 0 && savedTime <= 12 * 60 * 60 * 1000) {
            return Observable.just(new SessionResponse(true, localSessionId));
        } else if (savedTime > 12 * 60 * 60 * 1000 && savedTime <= 24 * 60 * 60 * 1000) {
            // Background refresh: its result and errors are discarded, and the caller receives the
            // stored id at once; a new id only reaches the store for later calls.
            fetchSessionId().subscribe(Actions.empty(), Actions.empty());
            return Observable.just(new SessionResponse(true, localSessionId));
        } else if (savedTime > 24 * 60 * 60 * 1000) {
            // concat first emits the stale id marked invalid, then the refreshed one; a failed
            // refresh arrives as an error after that first item.
            return Observable.concat(Observable.just(new SessionResponse(false, localSessionId)), fetchSessionId());
        }
        // Reached only when the saved time lies in the future, which makes the age negative.
        return fetchSessionId();
    }

}
