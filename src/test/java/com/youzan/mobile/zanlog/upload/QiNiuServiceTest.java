package com.youzan.mobile.zanlog.upload;

import com.youzan.mobile.zanlog.upload.service.QiNiuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

import static org.junit.Assert.assertEquals;

/** The log upload: its token and file go to the storage host over TLS. */
@RunWith(RobolectricTestRunner.class)
public class QiNiuServiceTest {

    @Test
    public void uploadIsSentOverHttps() {
        final HttpUrl[] sent = new HttpUrl[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent[0] = chain.request().url();
            throw new IOException("not sent");
        }).build();
        QiNiuService service = new Retrofit.Builder().baseUrl("https://up.qiniu.com").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(QiNiuService.class);
        service.uploadFile(RequestBody.create(null, "token"), MultipartBody.Part.createFormData("file", ""))
                .onErrorResumeNext(Observable.empty()).toBlocking().lastOrDefault(null);
        assertEquals("https", sent[0].scheme());
    }
}
