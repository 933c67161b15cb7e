/*
 * Deprecated base subscriber whose only error handling is a short toast of the exception message.
 * When no context is available it does nothing, and subclasses supply the success handling.
 */
package com.dornevik.mars.business.user.remote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.rx.subscriber.BaseErrorSubscriber;

import java.util.Locale;

@Deprecated
public abstract class ToastSubscriber<T> extends BaseErrorSubscriber<T> {

    public ToastSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onError(ApiException exception) {
        Context context = getContext();
        // With no context there is nothing to show a toast on, so the error is dropped; unlike
        // CommonSubscriber, it is not logged either.
        if (null == context) {
            return;
        }


        Toast.makeText(
                context,
                getMessage(exception),
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * A null message is shown as the text "null".
     */
    private String getMessage(@NonNull ApiException exception) {
        // The exception message is inserted as a plain argument, with Locale.CHINA.
        return String.format(Locale.CHINA, "%s", exception.getMessage());
    }
}
