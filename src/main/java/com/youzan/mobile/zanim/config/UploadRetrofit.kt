/*
 * Builds one shared Retrofit instance for the upload host, which parses JSON bodies with Gson and
 * can return calls as RxJava 1 or RxJava 2 types.
 */
package com.youzan.mobile.zanim.config

import com.youzan.mobile.remote.HostOverride
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The OkHttp builder passes through HostOverride.apply before build, so whatever that call sets on
 * the builder applies to every request made with this instance.
 */
internal val retrofit = Retrofit
        .Builder()
        .client(HostOverride.apply(OkHttpClient.Builder()).build())
        .baseUrl("https://up.qbox.me")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
