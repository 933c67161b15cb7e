/*
 * Unchecked exception that carries a numeric error code alongside its message and an optional
 * cause.
 */
package com.youzan.mobile.remote.response;

public class ApiException extends RuntimeException {

    public int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
