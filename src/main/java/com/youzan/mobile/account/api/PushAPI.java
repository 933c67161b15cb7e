/*
 * Registers or removes the device's push token on the server. delete uses the OAuth entry proxy.
 * set chooses the OAuth entry proxy when the AccountStore reports a login and the plain entry
 * proxy otherwise. Both map the response to a Boolean, delete through isSuccessful() and set
 * through the body's success flag.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.PushService;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ErrorTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class PushAPI extends BaseAPI {
    
    /**
     * Two proxies of the same PushService interface, built by ServiceFactory for the OAuth entry
     * and the plain entry.
     */
    private PushService pushOAuthEntryService;
    private PushService pushEntryService;
    
    public PushAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        pushOAuthEntryService = ServiceFactory.createOAuthEntry(PushService.class);
        pushEntryService = ServiceFactory.createEntry(PushService.class);
    }
    
    /**
     * Sends no parameters.
     */
    public Observable<Boolean> delete() {
        Context context = getContext();
        return pushOAuthEntryService.delete()
                .compose(new ErrorTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse response) {
                        return response.isSuccessful();
                    }
                });
    }
    
    public Observable<Boolean> set(@NonNull String type, @NonNull String token, @NonNull String version) {
        // The login check below runs when set is called, not when the returned Observable is
        // subscribed, so a login in between does not change the proxy chosen.
        AccountStore accountStore = getAccountStore();
        Context context = getContext();
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("device_token", token);
        params.put("version", version);
        // The client id comes from ZanSecurity's group app strings, as in the sign-in calls.
        params.put("client_id", ZanSecurity.getGroupAppSecString("CLIENT_ID"));
        // 已登录时走带授权的接口
        return (accountStore.isLogin() ? pushOAuthEntryService.set(params) : pushEntryService.set(params))
                .compose(new ErrorTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse response) {
                        return response.response.success;
                    }
                });
    }
}
