/*
 * Turns a stream of Retrofit Responses into a stream of parsed bodies, throwing ApiException when
 * the HTTP call failed, the body is missing, or the body carries an error object. apply maps each
 * response. For a body error it calls buildErrorResult, which picks the message from the server
 * text, localized strings or the default request-failed text. For the kick-off and token codes it
 * also sends a local login broadcast before the exception is thrown. The Context is held weakly
 * and the default text is read once in the constructor, so either may be null.
 */
package com.youzan.mobile.remote.rx;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorMapper<T extends Response<R>, R extends BaseResponse> implements ObservableTransformer<T, R> {

    /**
     * These fields are public, static and mutable, so the codes are shared by every instance.
     * buildErrorResult compares code and subCode against them in pairs.
     */
    public static int kickOffCode = 40010;
    public static int tokenInvalidCode = 40009;
    public static int kickOffSubCode = 10001;
    public static int tokenValidSubCode = 10000;

    /**
     * Used only to render the kick-off time as month-day followed by hours:minutes:seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Holds the code and message that buildErrorResult hands back to apply.
     */
    class ErrorResult {
        int code;
        String message;

        ErrorResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private String defaultMessage;
    private WeakReference<Context> contextRef;

    public ErrorMapper(Context context) {
        contextRef = new WeakReference<>(context);
        if (context != null) {
            // With a null Context, defaultMessage stays null, and orDefaultMessage then returns
            // null for empty input.
            defaultMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    private String orDefaultMessage(String message) {
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    /**
     * The returned code is always errorResponse.code; only the message varies. When msg is
     * non-empty and code is not -1, the kick-off and token rules apply or msg is used. Otherwise
     * msg or the default is used, with a separate check for code 40009.
     */
    private ErrorResult buildErrorResult(String rawResponse, Context context, BaseResponse.ErrorResponse errorResponse) {
        ErrorResult errorResult;
        String message = defaultMessage;
        int code = errorResponse.code;
        if (!TextUtils.isEmpty(errorResponse.msg) && errorResponse.code != -1) {
            if (context == null) {
                // Without a Context no localized string or broadcast is possible. The default text
                // is preferred, and the server msg is used when the default is null.
                return new ErrorResult(code, defaultMessage != null ? defaultMessage : errorResponse.msg);
            }
            /*
             *  侦测token被刷事件
             */
            if (errorResponse.subCode == kickOffSubCode && errorResponse.code == kickOffCode) {
                // Kick-off case (code 40010, subCode 10001). subData is JSON holding device_type
                // and time, and time is treated as epoch milliseconds. If subData is empty, the
                // message stays the default but the broadcast below is still sent.
                String subData = errorResponse.subData;
                if (!TextUtils.isEmpty(subData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(subData);
                        // getString and getLong throw JSONException when a key is missing, which
                        // leads to the generic kick-off text in the catch.
                        String deviceType = jsonObject.getString("device_type");
                        long time = jsonObject.getLong("time");
                        // For example, a time of 0 or an empty device_type selects the text
                        // without time and device.
                        if (!TextUtils.isEmpty(deviceType) && time > 0) {
                            message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off_with_type, dateFormat.format(new Date(time)), deviceType);
                        } else {
                            message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
                        }
                    } catch (JSONException e) {
                        message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
                    }
                }
                sendLoginBroadcast(rawResponse, message);
            } else if (errorResponse.subCode == tokenValidSubCode && errorResponse.code == kickOffCode) {
                // Code 40010 with subCode 10000 shows the token text and also triggers the login
                // broadcast.
                message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
                sendLoginBroadcast(rawResponse, message);
            } else {
                message = orDefaultMessage(errorResponse.msg);
            }
            // Replaces an empty message with the default text.
            message = orDefaultMessage(message);
            errorResult = new ErrorResult(code, message);
        } else {
            // Reached when msg is empty or code is -1. Code 40009 then switches to the token text
            // and broadcasts, though the broadcast itself is skipped without a Context.
            message = orDefaultMessage(errorResponse.msg);
            if (code == tokenInvalidCode) {
                if (context != null) {
                    message = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
                }
                message = orDefaultMessage(message);
                sendLoginBroadcast(rawResponse, message);
            }
            // An empty string is used instead of null because apply treats a null message as
            // success and would return the body.
            if (message == null) {
                message = "";
            }
            errorResult = new ErrorResult(code, message);
        }
        return errorResult;
    }

    @Override
    public ObservableSource<R> apply(Observable<T> upstream) {
        // A non-2xx status or a null body yields the HTTP status code and status message. A body
        // with errorResponse yields the built result. Any non-null message is thrown as
        // ApiException, which map turns into onError downstream. Otherwise the body is emitted.
        return upstream.map(new Function<T, R>() {
            @Override
            public R apply(T tResponse) throws Exception {
                Context context = contextRef.get();
                R response = tResponse.body();
                String message = null;
                int code = 0;
                String defaultMessage = ErrorMapper.this.defaultMessage;
                if (!(tResponse.isSuccessful() && response != null)) {
                    message = tResponse.message();
                    code = tResponse.code();
                } else {
                    if (response.errorResponse != null) {
                        // Response.toString() becomes the detail extra of any login broadcast.
                        ErrorResult errorResult = buildErrorResult(tResponse.toString(), context, response.errorResponse);
                        message = errorResult.message;
                        code = errorResult.code;
                    }
                }
                if (message != null) {
                    throw new ApiException(message, code);
                } else {
                    return tResponse.body();
                }
            }
        });
    }

    /**
     * Sends the login action through LocalBroadcastManager, so only receivers in this process
     * registered for that action get the message and detail extras. Nothing is sent once the
     * Context is gone.
     */
    public void sendLoginBroadcast(String detail, String message) {
        Context context = contextRef.get();
        if (context == null) return;
        Intent intent = new Intent("com.dornevik.account.action.LOGIN");
        intent.putExtra("extra_message", message);
        intent.putExtra("extra_detail", detail);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
