/*
 * Base error observer that turns API failures into user feedback. For either of the two listed
 * error codes it waits one second on the main thread, then logs the user out and posts a logout
 * event and an invalid-token event. For any other code it shows the exception message as a short
 * toast. In both cases the exception is logged, and subclasses supply the success handling.
 */
package com.dornevik.mars.business.user.remote;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.event.AccessTokenInValidEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;

import java.util.Locale;

public abstract class CommonSubscriber<T> extends BaseErrorObserver<T> {

    public CommonSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onError(ApiException e) {
        Context context = getContext();
        //在Context已经被销毁的情况下，不相应事件
        if (null == context) {
            return;
        }

        //如果token过期
        if (StringUtil.isEqual(String.valueOf(e.code), "40010")
                || StringUtil.isEqual(String.valueOf(e.code), "40009")) {
            // Posted to the context's main looper, so the logout and both events happen on the
            // main thread 1000 ms later, whatever thread onError ran on.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Logout is called before either event is posted.
                    MarsAppLike.get().logout();
                    EventBusUtils.post(new LogoutEvent());
                    EventBusUtils.post(new AccessTokenInValidEvent());
                }
            }, 1000);
        } else {
            String message = formatMessage(e);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        // Reached on both branches; on the code branch it logs immediately, before the delayed
        // logout runs.
        LogUtils.logException("MarsCommonSubscriber", e);
    }

    private String formatMessage(@NonNull ApiException exception) {
        // %s only copies the message, and a null message becomes the text "null".
        return String.format(Locale.CHINA, "%s", exception.getMessage());
    }

}
