/*
 * Supplies the HTTP client, a numeric app id and an optional token.
 */
package com.youzan.mobile.zanim.notify;

import android.support.annotation.Nullable;

import okhttp3.OkHttpClient;

public interface NetworkConfig {

    OkHttpClient getHttpClient();

    int getAppId();

    @Nullable
    String getToken();

}
