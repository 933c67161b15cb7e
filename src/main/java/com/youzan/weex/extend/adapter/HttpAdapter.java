/*
 * Sends Weex HTTP requests through OkHttp and reports start, upload progress, download progress
 * and the final WXResponse to the Weex listener. Each call builds a new client. Its interceptor
 * puts an access_token query parameter on the URL and wraps the response body so that reading it
 * reports progress. A POST gets headers from the request's paramMap and a progress-reporting body.
 * Any other method is sent as a plain GET with only the URL. Both paths answer the listener
 * through the same failure and response handling, on OkHttp's callback thread.
 */
package com.youzan.weex.extend.adapter;

import android.text.TextUtils;

import com.mobile.youzan.zcpconfig.ProgressListener;
import com.mobile.youzan.zcpconfig.ProgressResponseBody;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.youzan.weex.WeexLog;
import com.youzan.weex.WeexSdk;
import com.youzan.weex.extend.http.progress.ProgressRequestBody;
import com.youzan.weex.extend.http.progress.listener.UploadProgressListener;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Deprecated
public class HttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        // A null request or an empty URL returns without calling onHttpStart or onHttpFinish, so
        // the listener gets no callback at all.
        if (request == null || TextUtils.isEmpty(request.url)) {
            return;
        }

        if (listener != null) {
            listener.onHttpStart();
        }

        UploadProgressListener uploadProgressListener = new UploadProgressListener() {

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
              // The byte count is cast to int, so counts above Integer.MAX_VALUE wrap.
              // contentLength and done are not passed on.
              if (listener != null) {
                  listener.onHttpUploadProgress((int) bytesRead);
              }
            }
        };

        ProgressListener responseProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                if (listener != null) {
                    listener.onHttpResponseProgress((int) bytesRead);
                }
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The value of WeexSdk.getSdkVersion() is sent as access_token. When it is
                        // empty, the request goes out unchanged.
                        String accessToken = WeexSdk.getSdkVersion();
                        Response resp;
                        if (TextUtils.isEmpty(accessToken)) {
                            resp = chain.proceed(chain.request());
                        } else {
                            Request req = chain.request();
                            // Removing every access_token first and then adding one leaves exactly
                            // one value. For example, "?a=1&access_token=old" becomes
                            // "?a=1&access_token=<value>".
                            HttpUrl httpUrl = req.url().newBuilder()
                                    .removeAllQueryParameters("access_token")
                                    .build()
                                    .newBuilder()
                                    .addQueryParameter("access_token", accessToken)
                                    .build();
                            resp = chain.proceed(req.newBuilder().url(httpUrl).build());
                        }
                        // Download progress is reported only as the body is read, which happens in
                        // onResponse below.
                        return resp.newBuilder()
                                .body(new ProgressResponseBody(resp.body(), responseProgressListener))
                                .build();
                    }
                });

        // The read, write and connect timeouts are each 60 seconds.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = builder.build();
        if ("POST".equalsIgnoreCase(request.method)) {
            Headers headers = buildHeaders(request);
            // The Content-Type comes from the same headers map. Without one, the body is created
            // with a null media type.
            String contentType = headers.get("Content-Type");
            okHttpClient.newCall(new Request.Builder()
                    .headers(headers)
                    .url(request.url)
                    .post(new ProgressRequestBody(
                            RequestBody.create(contentType == null ? null : MediaType.parse(contentType), request.body),
                            uploadProgressListener))
                    .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            WXResponse wxResponse = new WXResponse();
                            // A transport failure uses -100 as both status and error code, so the
                            // listener can tell it apart from any HTTP status.
                            wxResponse.errorCode = String.valueOf(-100);
                            wxResponse.statusCode = String.valueOf(-100);
                            wxResponse.errorMsg = e.getMessage();
                            // An exception thrown by the listener is logged and does not escape
                            // into OkHttp's dispatcher thread.
                            try {
                                if (listener != null) {
                                    listener.onHttpFinish(wxResponse);
                                }
                            }catch (Exception ex) {
                                WeexLog.logException(ex);
                            }

                            WeexLog.logError(request.url + "请求失败：" + e.getMessage());
                            WeexLog.logException(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final WXResponse wxResponse = new WXResponse();
                            wxResponse.statusCode = String.valueOf(response.code());
                            try {
                                // A 2xx status delivers the raw bytes as originalData. Any other
                                // status delivers the body text as errorMsg, with the status
                                // repeated as errorCode.
                                if (isSuccessCode(Integer.parseInt(wxResponse.statusCode))) {
                                    wxResponse.originalData = response.body().bytes();
                                } else {
                                    wxResponse.errorCode = String.valueOf(response.code());
                                    wxResponse.errorMsg = response.body().string();
                                }
                            } catch (IOException e) {
                                // A failure while reading the body is reported as a -100 transport
                                // failure, and the return stops a second onHttpFinish.
                                onFailure(call, e);
                                return;
                            }

                            try {
                                if (listener != null) {
                                    listener.onHttpFinish(wxResponse);
                                }
                            }catch (Exception ex) {
                               WeexLog.logException(ex);
                            }
                        }
                    });
        } else {
            // A GET is the OkHttp default, so any non-POST method is sent as GET, and paramMap
            // headers and the body are not sent.
            okHttpClient.newCall(new Request.Builder()
                    .url(request.url)
                    .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            WXResponse wxResponse = new WXResponse();
                            wxResponse.errorCode = String.valueOf(-100);
                            wxResponse.statusCode = String.valueOf(-100);
                            wxResponse.errorMsg = e.getMessage();
                            try {
                                if (listener != null) {
                                    listener.onHttpFinish(wxResponse);
                                }
                            }catch (Exception ex) {
                                WeexLog.logException(ex);
                            }

                            WeexLog.logError(request.url + "请求失败：" + e.getMessage());
                            WeexLog.logException(e);
                         }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            WXResponse wxResponse = new WXResponse();
                            wxResponse.statusCode = String.valueOf(response.code());
                            try {
                                if (isSuccessCode(Integer.parseInt(wxResponse.statusCode))) {
                                    wxResponse.originalData = response.body().bytes();
                                } else {
                                    wxResponse.errorCode = String.valueOf(response.code());
                                    wxResponse.errorMsg = response.body().string();
                                }
                            } catch (IOException e) {
                                onFailure(call, e);
                                return;
                            }

                            try {
                                if (listener != null) {
                                    listener.onHttpFinish(wxResponse);
                                }
                            }catch (Exception ex) {
                                WeexLog.logException(ex);
                            }
                        }
                    });
        }
    }
    /**
     * Each paramMap entry becomes a request header. A null map gives empty headers.
     */
    private Headers buildHeaders(final WXRequest request) {
        Headers.Builder builder = new Headers.Builder();
        if (request.paramMap != null) {
            Set<String> keySet = request.paramMap.keySet();
            for (String key : keySet) {
                builder.add(key,request.paramMap.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Only codes from 200 to 299 inclusive count as success. For example, 204 succeeds and 304
     * does not.
     */
    private boolean isSuccessCode(int code) {
        return code >= 200 && code <= 299;
    }

}
