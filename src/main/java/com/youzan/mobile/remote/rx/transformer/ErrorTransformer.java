package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.ErrorMapper;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import retrofit2.Response;
import rx.Observable;

/**
 * Response to body, as {@link ErrorMapper} maps it (HTTP failures, empty bodies and error
 * envelopes end the stream with ApiException), for RxJava 1 and RxJava 2 streams alike. No
 * scheduling.
 */
public class ErrorTransformer<T extends BaseResponse> implements Observable.Transformer<Response<T>, T>,
        ObservableTransformer<Response<T>, T> {

    protected final Context context;

    public ErrorTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<T> call(Observable<Response<T>> upstream) {
        return RxJavaInterop.toV1Observable(apply(RxJavaInterop.toV2Observable(upstream)), BackpressureStrategy.BUFFER);
    }

    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<Response<T>> upstream) {
        return upstream.compose(new ErrorMapper<Response<T>, T>(context));
    }
}
