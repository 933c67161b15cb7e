/*
 * Shows each ApiException as a short Toast, with its text chosen by ErrorMessageResolver, as long
 * as the weakly held Context still exists. Subclasses still supply onNext.
 */
package com.youzan.mobile.remote.error.ui;

import android.content.Context;
import android.widget.Toast;

import com.youzan.mobile.remote.util.ErrorMessageResolver;
import com.youzan.mobile.remote.response.ApiException;

public abstract class ToastErrorObserver<T> extends BaseErrorObserver<T> {

    public ToastErrorObserver(Context context) {
        super(context);
    }

    @Override
    public void onError(ApiException e1) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context, ErrorMessageResolver.resolve(e1), Toast.LENGTH_SHORT).show();
    }
}
