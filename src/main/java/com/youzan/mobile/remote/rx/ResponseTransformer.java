package com.youzan.mobile.remote.rx;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.o;
import io.reactivex.t;
import io.reactivex.u;

import retrofit2.Response;

public class ResponseTransformer<R extends BaseResponse> implements u<Response<R>, R> {

    private Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public t<R> apply(o<Response<R>> upstream) {
        // Scheduling comes first, so ErrorMapper's map step, its string lookups and broadcasts run
        // on the main thread, and its ApiException reaches observers there.
        return upstream
                .compose(new SchedulerTransformer<>())
                .compose(new ErrorMapper<>(context))
                ;
    }

}
