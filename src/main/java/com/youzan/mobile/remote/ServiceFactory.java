package com.youzan.mobile.remote;

import com.youzan.mobile.account.ZanAccount;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Interceptor;
import retrofit2.Retrofit;

/**
 * Retrofit services on the app gateway. The entry gateway serves guests; the OAuth entry gateway
 * serves logged-in calls, whose access_token the auth interceptor given to {@link #init} adds.
 * The forms without a side pick the gateway by the account store's login state at each request
 * (a service made before a login sends its later calls through the OAuth entry).
 * Hosts can be pointed at another machine with {@link HostOverride} (applied by {@link ZanRemote}).
 */
public class ServiceFactory {

    public static final String ENTRY_URL = "https://api.example/gw/entry/";
    public static final String OAUTH_ENTRY_URL = "https://api.example/gw/oauthentry/";

    private static Retrofit entryRetrofit;
    private static Retrofit oauthEntryRetrofit;

    /**
     * Installs the interceptors of the shared client (see {@link ZanRemote#init}); services made
     * later use them.
     */
    public static synchronized void init(Interceptor... interceptors) {
        ZanRemote.init(interceptors);
        entryRetrofit = null;
        oauthEntryRetrofit = null;
    }

    private static synchronized Retrofit entry() {
        if (entryRetrofit == null) {
            entryRetrofit = RetrofitFactory.create(ENTRY_URL);
        }
        return entryRetrofit;
    }

    private static synchronized Retrofit oauthEntry() {
        if (oauthEntryRetrofit == null) {
            oauthEntryRetrofit = RetrofitFactory.create(OAUTH_ENTRY_URL);
        }
        return oauthEntryRetrofit;
    }

    private static boolean isLogin() {
        ZanAccount account = ZanAccount.services();
        return account != null && account.accountStore() != null && account.accountStore().isLogin();
    }

    // guest side
    public static <T> T createEntry(Class<T> service) {
        return entry().create(service);
    }

    public static <T> T createAnonymous(Class<T> service) {
        return createEntry(service);
    }

    public static <T> T createGuestService(Class<T> service) {
        return createEntry(service);
    }

    public static <T> T createForGuest(Class<T> service) {
        return createEntry(service);
    }

    // logged-in side
    public static <T> T createOAuthEntry(Class<T> service) {
        return oauthEntry().create(service);
    }

    public static <T> T createAuthorized(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T createAuthService(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T createAuthed(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T createForUser(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T createForLoggedIn(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T createWithToken(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T serv(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T createNew(Class<T> service) {
        return createOAuthEntry(service);
    }

    public static <T> T getLoginService(Class<T> service) {
        return createOAuthEntry(service);
    }

    // side by login state
    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object side = isLogin() ? createOAuthEntry(service) : createEntry(service);
                try {
                    return method.invoke(side, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    public static <T> T getService(Class<T> service) {
        return create(service);
    }

    public static <T> T getInstance(Class<T> service) {
        return create(service);
    }
}
