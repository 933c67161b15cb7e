package com.youzan.mobile.account;

import android.content.Context;

import com.youzan.mobile.account.config.DefaultRequestNeedAuthHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Entry of the account SDK: holds the account store and makes the account APIs. {@link #init}
 * must run once (in the Application) before {@link #services()} gives anything but null.
 */
public class ZanAccount {

    /**
     * Tells whether a request needs the access token; the auth interceptor asks it.
     */
    public interface IUrlNeedAuth {
        boolean appendTokenQueryParameters(Request request);
    }

    private static ZanAccount instance;

    private final Context context;
    private final AppInfo appInfo;
    private final AccountStore accountStore;
    private final IUrlNeedAuth urlNeedAuth;
    private final Map<Class<?>, Object> services = new HashMap<>();

    private ZanAccount(Context context, AppInfo appInfo, IUrlNeedAuth urlNeedAuth) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appInfo = appInfo;
        this.accountStore = new AccountStore(this.context);
        this.urlNeedAuth = urlNeedAuth;
    }

    public static synchronized void init(Context context, AppInfo appInfo) {
        init(context, appInfo, new DefaultRequestNeedAuthHandler());
    }

    public static synchronized void init(Context context, AppInfo appInfo, IUrlNeedAuth urlNeedAuth) {
        instance = new ZanAccount(context, appInfo, urlNeedAuth);
    }

    public static ZanAccount services() {
        return instance;
    }

    public AccountStore accountStore() {
        return accountStore;
    }

    public IUrlNeedAuth iUrlNeedAuth() {
        return urlNeedAuth;
    }

    /**
     * One instance per API class, made with its (Context, AppInfo, AccountStore) constructor.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                Constructor<T> constructor = clazz.getConstructor(Context.class, AppInfo.class, AccountStore.class);
                service = constructor.newInstance(context, appInfo, accountStore);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot make account service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }
}
