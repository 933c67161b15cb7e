package com.youzan.metroplex;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.youzan.metroplex.listener.ErrorListener;
import com.youzan.metroplex.listener.ResponseChecker;
import com.youzan.metroplex.listener.ResponseListener;
import com.youzan.mobile.remote.HostOverride;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Runs requests over OkHttp: execute blocks, enqueue runs on a background thread and reports on
 * the main thread to the callback (2xx and not flagged by the checker), the response listener
 * (2xx flagged by the checker) or the error listener (no answer, or another status).
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final OkHttpClient client = HostOverride.apply(new OkHttpClient.Builder()).build();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResponseChecker<Response> checker;
    private boolean logEnabled;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void setResponseChecker(ResponseChecker<Response> checker) {
        this.checker = checker;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public Response execute(Request request) throws IOException {
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new IOException("bad url " + request.getUrl());
        }
        Map<String, String> query = request.getQuery();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (query != null) {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (query != null) {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            RequestBody body = form.build();
            builder.url(url).method(request.getMethod().toUpperCase(), body);
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        try {
            byte[] bytes = response.body() == null ? null : response.body().bytes();
            if (logEnabled) {
                Log.d("RequestManager", request.getUrl() + " -> " + response.code());
            }
            return new Response(response.code(), bytes);
        } finally {
            response.close();
        }
    }

    @SuppressWarnings("unchecked")
    public void enqueue(final Request request, final RequestCallback callback,
                        final ResponseListener<Response> responseListener, final ErrorListener errorListener,
                        boolean sync) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute(request);
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onError(request, new RequestError(-1, String.valueOf(e.getMessage())));
                            }
                        }
                    });
                    return;
                }
                final Response answer = response;
                boolean ok = answer.getStatusCode() >= 200 && answer.getStatusCode() < 300;
                boolean flagged = false;
                if (ok && checker != null) {
                    try {
                        flagged = checker.isError(answer);
                    } catch (RuntimeException e) {
                        flagged = true;
                    }
                }
                final boolean success = ok;
                final boolean isError = flagged;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            if (errorListener != null) {
                                errorListener.onError(request, new RequestError(answer.getStatusCode(), answer.getString()));
                            }
                        } else if (isError) {
                            if (responseListener != null) {
                                responseListener.onResponse(answer);
                            }
                        } else if (callback != null) {
                            callback.onSuccess(answer.getString(), answer.getStatusCode());
                        }
                    }
                });
            }
        };
        if (sync) {
            work.run();
        } else {
            executor.execute(work);
        }
    }

    private void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
