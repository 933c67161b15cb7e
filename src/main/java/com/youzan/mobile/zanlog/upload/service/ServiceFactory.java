/*
 * Builds Retrofit service implementations that parse JSON with Gson and return RxJava Observables.
 * The progress variant adds a network interceptor that swaps each response body for a
 * ProgressResponseBody. That body's source counts the bytes read and posts the running total to a
 * HttpClientConfig on the main thread.
 */
package com.youzan.mobile.zanlog.upload.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youzan.mobile.remote.HostOverride;
import com.youzan.mobile.zanlog.upload.HttpClientConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    public static <T> T createService(Context context, Class<T> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HostOverride.apply(new OkHttpClient.Builder()).build())
                .build();
        return retrofit.create(serviceClass);
    }

    public static <T> T createServiceWithProgress(Context context, final Class<T> serviceClass, String baseUrl,
                                                  final HttpClientConfig config) {
        OkHttpClient okHttpClient = HostOverride.apply(new OkHttpClient.Builder()).addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // The body is wrapped while newBuilder keeps the status and headers of the
                // response unchanged.
                return response.newBuilder().body(new ProgressResponseBody(response.body(), config)).build();
            }
        }).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(serviceClass);
    }


    static class ProgressResponseBody extends ResponseBody {

        final ResponseBody body;
        /**
         * Held weakly so an in-flight response does not keep the listener alive; once the listener
         * is collected, progress is no longer reported.
         */
        final WeakReference<HttpClientConfig> listenerRef;
        /**
         * Created on the first source() call and reused, so every caller reads through the same
         * counting wrapper.
         */
        private BufferedSource buffer;

        ProgressResponseBody(ResponseBody body, HttpClientConfig listener) {
            this.body = body;
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (buffer == null) {
                buffer = Okio.buffer(wrapSource(body.source()));
            }
            return buffer;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body, shared by all read calls on the wrapper.
                private long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    final long read = super.read(sink, byteCount);
                    // A result of -1 means end of stream and adds nothing; for example, reads of
                    // 8192 and 500 bytes followed by -1 bring the total to 8192, 8692 and 8692.
                    bytesRead += read != -1 ? read : 0;
                    final HttpClientConfig listener = listenerRef.get();
                    if (listener != null) {
                        // The Runnable reads bytesRead when it runs, not when it is posted, so it
                        // may report a total that already includes later reads.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The total is body.contentLength(), which is -1 when the length
                                // is unknown; the last flag is true only for the callback posted
                                // by the -1 read.
                                listener.onProgress(bytesRead, body.contentLength(), read == -1);
                            }
                        });
                    }
                    return read;
                }
            };
        }

        /**
         * Bound to the main looper when the body is constructed, so progress callbacks run on the
         * main thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
    }
}
