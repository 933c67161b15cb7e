/*
 * Creates Retrofit service proxies from one static Retrofit instance, built lazily on the first
 * call and reused afterwards.
 */
package com.dornevik.mars.business.account;

import com.youzan.mobile.remote.RetrofitFactory;

import retrofit2.Retrofit;

public class ServiceFactory {

    private static Retrofit retrofit;

    public static <T> T createService(Class<T> service) {
        if(retrofit == null) {
            retrofit = RetrofitFactory.create("https://uic.example/access/");
        }
        return retrofit.create(service);
    }

}
