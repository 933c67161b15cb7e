package com.youzan.mobile.remote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient every Retrofit client of the app shares. The interceptors given to
 * {@link #init} run first; the host setting ({@link HostOverride}) runs last.
 */
public class ZanRemote {

    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static OkHttpClient client;

    /**
     * Sets the interceptors of the shared client (user agent, auth ...) and drops the client built
     * so far.
     */
    public static synchronized void init(Interceptor... appInterceptors) {
        interceptors.clear();
        if (appInterceptors != null) {
            interceptors.addAll(Arrays.asList(appInterceptors));
        }
        client = null;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = getHttpClientBuilder().build();
        }
        return client;
    }

    public static OkHttpClient getHttpClient() {
        return getClient();
    }

    public static OkHttpClient httpClient() {
        return getClient();
    }

    /**
     * A fresh builder with the shared interceptors, host setting last.
     */
    public static synchronized OkHttpClient.Builder getHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return HostOverride.apply(builder);
    }
}
