/*
 * Unwraps a Qiniu response into its data, treating code 0 as success and any other code as a
 * RuntimeException delivered through onError. Work is subscribed on io and delivered on the main
 * thread.
 */
package com.youzan.mobile.zanlog.upload.transformer;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiNiuResponseTransformer<T extends QiNiuResponse<R>, R> implements Observable.Transformer<T, R> {
    private boolean isSuccess(final T response) {
        return response.getCode() == 0;
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable.map(new Func1<T, R>() {
            @Override
            public R call(T t) {
                if (isSuccess(t)) {
                    return t.getData();
                }
                throw new RuntimeException("服务器开了个小差");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
}
