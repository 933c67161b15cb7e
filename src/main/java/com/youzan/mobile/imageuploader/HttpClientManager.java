/*
 * Builds one shared OkHttpClient lazily from the first UploadConfig passed in, with host overrides
 * applied, connect and read timeouts in seconds, and a write timeout of 0. Later calls ignore the
 * config's timeouts. getClient returns that shared client. The other two getters derive new
 * clients from it through newBuilder: getClientWithInterceptor adds a network interceptor, its own
 * Dispatcher and a disk cache, and getClientWithDns adds a custom Dns and a network interceptor.
 */
package com.youzan.mobile.imageuploader;

import com.youzan.mobile.remote.HostOverride;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * {@link OkHttpClient} manager
 */
public class HttpClientManager {
    private OkHttpClient client;

    private HttpClientManager() {

    }

    private static class SingletonHolder {
        private static HttpClientManager INSTANCE = new HttpClientManager();
    }

    public static HttpClientManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpClientManager initClient(UploadConfig config) {
        OkHttpClient.Builder builder = HostOverride.apply(new OkHttpClient.Builder());

        // Config connect / write / read timeout
        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(config.getReadTimeout(), TimeUnit.SECONDS);
        // In OkHttp a timeout of 0 means no timeout, so large uploads are never cut off while
        // writing.
        builder.writeTimeout(0, TimeUnit.SECONDS);
        this.client = builder.build();
        return this;
    }

    public OkHttpClient getClientWithInterceptor(UploadConfig config, Interceptor interceptor) {
        // Only the first call with a null client applies its config's timeouts; later configs are
        // used here only for the cache directory.
        if (client == null) {
            initClient(config);
        }
        OkHttpClient.Builder builder = client.newBuilder();
        // A fresh Dispatcher gives each derived client its own request queue and executor instead
        // of sharing the base client's.
        builder.dispatcher(new Dispatcher());
        builder.networkInterceptors().add(interceptor);
        // 配置缓存目录
        final Cache cache = new Cache(new File(config.getCacheDir(), "uploader_dns"), 5 * 1024 * 1024);
        // The cache lives in cacheDir/uploader_dns and is capped at 5 * 1024 * 1024 = 5,242,880
        // bytes.
        builder.cache(cache);
        return builder.build();
    }

    public OkHttpClient getClientWithDns(UploadConfig config, Dns dns, Interceptor interceptor) {
        if (client == null) {
            initClient(config);
        }
        OkHttpClient.Builder builder = client.newBuilder();
        builder.dns(dns);
        builder.networkInterceptors().add(interceptor);
        return builder.build();
    }

    public OkHttpClient getClient(UploadConfig config) {
        if (client == null) {
            initClient(config);
        }
        return client;
    }
}
