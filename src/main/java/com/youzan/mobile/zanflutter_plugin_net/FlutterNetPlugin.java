/*
 * Bridges a Flutter method channel to OkHttp. An "initialize" call stores an access token and a
 * base URL; "GET" and "POST" calls build a request from the call's url and params and send it
 * asynchronously through one lazily built client. The reply is a Gson JSON string of a
 * PluginResponse. Token and base URL are read when each request is sent, so requests made before
 * "initialize" go out with the raw url and no token. Every reply goes through MainThreadResult,
 * and transport failures are delivered as success with a JSON message, not as channel errors.
 */
package com.youzan.mobile.zanflutter_plugin_net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.youzan.mobile.remote.HostOverride;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Flutter 网络请求 Android 端代理
 */
public class FlutterNetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = "";

    /**
     * One Gson instance serializes every PluginResponse, for both success and failure replies.
     */
    private Gson gson = new Gson();

    /**
     * Built on the first request by getHttpClient and then reused. Its interceptor reads
     * accessToken on every request, so a later "initialize" changes the token without rebuilding
     * the client.
     */
    private OkHttpClient client;

    /**
     * Prefixed to each request url by buildUrl with plain concatenation and no separator added,
     * e.g. base "a/b" and url "/c" give "a/b/c".
     */
    private String baseUrl;
    /**
     * When non-empty, the interceptor puts this value in the access_token query parameter of every
     * request.
     */
    private String accessToken;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // OkHttp callbacks run on its own worker threads, so every reply is wrapped to be posted
        // to the main looper. The "initialize" and notImplemented replies are posted the same way
        // rather than delivered at once.
        MainThreadResult mainThreadResult = new MainThreadResult(result);
        if (call.method.equals("initialize")) {
            // Reads the "token" and "base_url" arguments. A missing argument stores null, which
            // makes later requests skip the prefix or the token.
            setConfig(call.<String>argument("token"), call.<String>argument("base_url"));
            mainThreadResult.success(null);
        } else if (call.method.equals("GET")) {
            Log.d(TAG, "Flutter Net GET arguments" + call.arguments);
            // Throws IllegalArgumentException before anything is sent if url is absent or empty.
            // No reply is posted on that path.
            validateRequest(call);
            get(call.<String>argument("url"), call.hasArgument("params") ? call.<Map<String, String>>argument("params") : null, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // A transport failure carries only the exception message; no HTTP code is set
                    // on the response.
                    PluginResponse resp = new PluginResponse();
                    resp.setMessage(e.getMessage());
                    String response = gson.toJson(resp);
                    Log.d(TAG, "Flutter GET onFailure: " + response);
                    mainThreadResult.success(response);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Any HTTP status, including error statuses, arrives here and is passed on
                    // with its code and message. Only I/O failures take the onFailure path.
                    PluginResponse resp = new PluginResponse();
                    resp.setMessage(response.message());
                    resp.setCode(response.code());
                    ResponseBody body = response.body();
                    try {
                        // body.string() reads the whole body into memory. If that read throws, the
                        // error is routed to onFailure and this method returns, so Flutter still
                        // receives exactly one reply.
                        resp.setResult(body == null ? null : body.string());
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }

                    String responseJson = gson.toJson(resp);
                    Log.d(TAG, "Flutter GET onResponse: " + responseJson);
                    mainThreadResult.success(responseJson);
                }
            });
        } else if (call.method.equals("POST")) {
            validateRequest(call);
            // POST params are sent as a form-encoded body, with each value converted by toString.
            post(call.<String>argument("url"), call.hasArgument("params") ? call.<Map<String, Object>>argument("params") : null, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    PluginResponse resp = new PluginResponse();
                    resp.setMessage(e.getMessage());
                    String response = gson.toJson(resp);
                    Log.d(TAG, "Flutter POST onFailure: " + response);
                    mainThreadResult.success(response);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    PluginResponse resp = new PluginResponse();
                    resp.setMessage(response.message());
                    resp.setCode(response.code());
                    ResponseBody body = response.body();
                    try {
                        resp.setResult(body == null ? null : body.string());
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }

                    String responseJson = gson.toJson(resp);
                    Log.d(TAG, "Flutter POST onResponse: " + responseJson);
                    mainThreadResult.success(responseJson);
                }
            });
        } else {
            // Any method name other than initialize, GET and POST is answered as not implemented.
            mainThreadResult.notImplemented();
        }
    }

    /**
     * Overwrites both settings on every call, so a second "initialize" replaces the first,
     * including with null.
     */
    private void setConfig(String token, String base_url) {
        this.accessToken = token;
        this.baseUrl = base_url;
    }

    /**
     * The two checks tell a missing "url" key apart from one that is present but null or empty.
     */
    private void validateRequest(MethodCall call) {
        if (!call.hasArgument("url"))
            throw new IllegalArgumentException("must have url !!!");
        if (TextUtils.isEmpty(call.<String>argument("url")))
            throw new IllegalArgumentException("request url wrong!!!");
    }

    private OkHttpClient getHttpClient() {

        if (client != null)
            return client;

        // The builder returned by HostOverride.apply is given the token interceptor and the
        // timeouts, and the result is cached in client.
        OkHttpClient.Builder builder = HostOverride.apply(new OkHttpClient.Builder()).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response;
                Request request;
                // With no token set, the request passes through unchanged.
                if (TextUtils.isEmpty(accessToken)) {
                    request = chain.request();
                    response = chain.proceed(request);
                } else {
                    request = chain.request();
                    // Removing and then adding leaves exactly one access_token holding the stored
                    // token, e.g. "?access_token=old&x=1" becomes "?x=1&access_token=new".
                    HttpUrl httpUrl = request.url().newBuilder().removeAllQueryParameters("access_token").build();
                    httpUrl = httpUrl.newBuilder().addQueryParameter("access_token", accessToken).build();
                    Request.Builder requestBuilder = request.newBuilder().url(httpUrl);
                    response = chain.proceed(requestBuilder.build());
                }
                return response.newBuilder().body(response.body()).build();
            }
        });
        // Read, write and connect each time out after 10 seconds.
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);

        client = builder.build();
        return client;
    }

    public void get(String url, Map<String, String> params, Callback callback) {

        Request.Builder reqBuilder = new Request.Builder();
        // buildUrl applies the base prefix before parsing, so url may be a bare path once a base
        // URL is set.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(buildUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter encodes each key and value, so callers pass them unencoded.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = reqBuilder.url(urlBuilder.build()).get().build();
        getHttpClient().newCall(request)
                .enqueue(callback);
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody body = builder.build();
        Request request =
                new Request.Builder().url(buildUrl(url)).post(body).build();
        getHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Returns url unchanged when no base URL is set; otherwise it returns baseUrl followed
     * directly by url.
     */
    private String buildUrl(String url) {
        if (TextUtils.isEmpty(baseUrl)) {
            return url;
        }
        return baseUrl + url;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zanflutter_plugin_net");
        // The registered handler is a new FlutterNetPlugin. That instance's fields hold the token,
        // base URL and client used by all calls on the "zanflutter_plugin_net" channel.
        channel.setMethodCallHandler(new FlutterNetPlugin());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    /**
     * 将结果回调切换到主线程
     */
    private static class MainThreadResult implements MethodChannel.Result {
        private MethodChannel.Result delegate;
        private Handler mainHandler;

        MainThreadResult(MethodChannel.Result delegate) {
            this.delegate = delegate;
            // The handler is bound to the main looper at construction, so replies are posted there
            // whatever thread calls success, error or notImplemented.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void success(final Object result) {
            // Posts the call instead of making it directly, so delegate.success runs later on the
            // main thread, in the order replies were posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.success(result);
                }
            });
        }

        @Override
        public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.error(errorCode, errorMessage, errorDetails);
                }
            });
        }

        @Override
        public void notImplemented() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.notImplemented();
                }
            });
        }
    }
}
