/*
 * Unwraps a gateway response into its payload: a null response field becomes a RuntimeException,
 * so subscribers receive onError. The upstream is subscribed on the io scheduler and results are
 * delivered on the Android main thread.
 */
package com.youzan.mobile.zanlog.upload.transformer;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetResponseTransformer<T extends NetResponse<R>, R> implements Observable.Transformer<T, R> {
    private boolean hasResponse(final NetResponse response) {
        return response.response != null;
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {
            @Override
            public R call(T t) {
                if (hasResponse(t)) {
                    return t.response;
                }
                throw new RuntimeException("服务器开了个小差");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
}
