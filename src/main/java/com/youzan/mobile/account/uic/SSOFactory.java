/*
 * Creates Retrofit service proxies for the SSO endpoint, building the shared Retrofit instance on
 * the first call and reusing it afterwards.
 */
package com.youzan.mobile.account.uic;

import com.youzan.mobile.remote.RetrofitFactory;

import retrofit2.Retrofit;

public class SSOFactory {

    private static final String SSO_URL = "https://uic.shop.example/";

    private static Retrofit retrofit;

    public static <T> T create(Class<T> clz) {
        if (retrofit == null) {
            retrofit = RetrofitFactory.create(SSO_URL);
        }
        return retrofit.create(clz);
    }
}
