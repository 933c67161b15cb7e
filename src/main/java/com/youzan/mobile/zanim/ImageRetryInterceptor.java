package com.youzan.mobile.zanim;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries an image request that failed on the network or with a server error (5xx), up to
 * MAX_ATTEMPTS attempts in all; the last failure is passed on.
 */
class ImageRetryInterceptor implements Interceptor {

    private static final int MAX_ATTEMPTS = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException lastError = null;
        for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
            try {
                Response response = chain.proceed(request);
                if (response.code() < 500 || attempt == MAX_ATTEMPTS) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw lastError;
    }
}
