package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

/**
 * The gateway's envelope: {"response": ...} on success, {"error_response": {"code", "msg"}} on
 * failure.
 */
@Keep
public class CarmenResponse<T> {
    public T response;
    public ErrorResponse error_response;

    @Keep
    public static class ErrorResponse {
        public int code;
        public String msg;
    }
}
