package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.SchedulerTransformer;

import io.reactivex.ObservableSource;
import retrofit2.Response;

/**
 * Request on the io scheduler, result and errors on the main thread, then as
 * {@link ErrorTransformer}; for RxJava 1 and RxJava 2 streams.
 */
public class RemoteTransformer<T extends BaseResponse> extends ErrorTransformer<T> {

    public RemoteTransformer(Context context) {
        super(context);
    }

    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<Response<T>> upstream) {
        return super.apply(upstream.compose(new SchedulerTransformer<Response<T>>()));
    }
}
