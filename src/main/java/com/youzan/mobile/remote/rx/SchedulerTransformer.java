/*
 * Applies the same threading to RxJava 2 observables as call does for RxJava 1. Subscription work
 * runs on the io scheduler and emissions are delivered on the Android main thread. One instance
 * can be passed to compose in either library.
 */
package com.youzan.mobile.remote.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class SchedulerTransformer<T> implements ObservableTransformer<T, T>, rx.Observable.Transformer<T, T> {

    /**
     * The same scheduling for an RxJava 1 stream.
     */
    @Override
    public rx.Observable<T> call(rx.Observable<T> upstream) {
        return upstream.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
