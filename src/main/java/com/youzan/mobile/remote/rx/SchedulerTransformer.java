package com.youzan.mobile.remote.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.o;
import io.reactivex.t;
import io.reactivex.u;

public class SchedulerTransformer<T> implements u<T, T> {

    @Override
    public t<T> apply(o<T> upstream) {
        // Everything downstream, including later operators, runs on the Android main thread.
        return upstream.subscribeOn(io.reactivex.i.a_2.b())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
