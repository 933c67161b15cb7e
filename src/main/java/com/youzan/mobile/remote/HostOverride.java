package com.youzan.mobile.remote;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points the app's hosts at one server, installed where the app builds its
 * HTTP clients and read at each request: the system property {@value #PROPERTY} holds that
 * server's base URL (for example http://127.0.0.1:18080). Each request then goes to it unchanged but for scheme, host and port;
 * the host it was meant for travels in the {@value #HEADER} header. Unset, requests go to the
 * hosts the code names.
 */
public final class HostOverride implements Interceptor {

    public static final String PROPERTY = "mars.server";

    public static final String HEADER = "X-Mars-Host";

    private HostOverride() {
    }

    /**
     * The setting is read at each request, so clients built once (and kept) follow it when it
     * changes, as it does between runs against different servers.
     */
    public static OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new HostOverride());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(PROPERTY);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        HttpUrl redirected = url.newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(redirected).header(HEADER, url.host()).build());
    }
}
