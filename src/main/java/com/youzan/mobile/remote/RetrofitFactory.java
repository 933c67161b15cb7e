package com.youzan.mobile.remote;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for one base URL over the shared client of {@link ZanRemote}. Services may return
 * RxJava 1 or RxJava 2 observables, or plain Calls.
 */
public class RetrofitFactory {

    public static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ZanRemote.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit createRetrofit(String baseUrl) {
        return create(baseUrl);
    }

    public static Retrofit build(String baseUrl) {
        return create(baseUrl);
    }
}
