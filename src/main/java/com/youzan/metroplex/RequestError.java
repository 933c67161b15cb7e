package com.youzan.metroplex;

/**
 * Why a request failed: the HTTP status (or -1 when no answer came) and a message.
 */
public class RequestError {

    private final int code;
    private final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
