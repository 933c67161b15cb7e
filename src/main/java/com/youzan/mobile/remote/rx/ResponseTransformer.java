/*
 * Builds the standard pipeline for Retrofit responses: subscription on the io scheduler, delivery
 * on the Android main thread, then ErrorMapper. Because ErrorMapper comes after observeOn, error
 * mapping and its broadcasts run on the main thread.
 */
package com.youzan.mobile.remote.rx;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

public class ResponseTransformer<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

    private Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(Observable<Response<R>> upstream) {
        return upstream
                .compose(new SchedulerTransformer<>())
                .compose(new ErrorMapper<>(context))
                ;
    }

}
