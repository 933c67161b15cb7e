package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ApiException;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * RxJava 1 twin of BaseErrorObserver: every error reaches subclasses as an ApiException; dropped
 * once the context is gone. Completion is ignored.
 */
public abstract class BaseErrorSubscriber<T> extends Subscriber<T> {

    private WeakReference<Context> contextRef;

    public BaseErrorSubscriber(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onError(Throwable e) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (e instanceof ApiException) {
            onError((ApiException) e);
        } else {
            String message = e == null || TextUtils.isEmpty(e.getMessage()) ?
                    context.getString(R.string.zan_remote_request_failed) : e.getMessage();
            onError(new ApiException(message, 0, e));
        }
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onError(ApiException e);
}
