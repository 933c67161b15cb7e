/*
 * Adapts an RxJava DisposableObserver so that subclasses receive every error as an ApiException.
 * Any other throwable, including null, is wrapped with code 0 before it reaches the abstract
 * onError(ApiException). Errors are dropped once the weakly held Context is gone, and onComplete
 * does nothing.
 */
package com.youzan.mobile.remote.error.ui;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ApiException;

import java.lang.ref.WeakReference;

public abstract class BaseErrorObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    private WeakReference<Context> contextRef;
    private static final int ERROR_CODE_LOCAL = 0;

    public BaseErrorObserver(Context context) {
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
        // A null error, or one with an empty message, gets the localized request-failed text. The
        // original throwable stays attached as the cause, or null if there was none.
        if (e == null || !(e instanceof ApiException)) {
            String message = e == null || TextUtils.isEmpty(e.getMessage()) ?
                    context.getString(R.string.zan_remote_request_failed) :
                    e.getMessage();
            onError(new ApiException(message, ERROR_CODE_LOCAL, e));
        } else {
            onError((ApiException) e);
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onError(ApiException e);
}
