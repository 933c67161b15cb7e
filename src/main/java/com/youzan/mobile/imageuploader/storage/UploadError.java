package com.youzan.mobile.imageuploader.storage;

/**
 * The outcome of an upload step: code (0 success, 1 from cache, negative for failures), message,
 * action (what the caller should do: 0 nothing, 1 fetch a new token) and detail.
 */
public class UploadError {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FROM_CACHE = 1;
    public static final int CODE_EMPTY_LIST = -1;
    public static final int CODE_TOKEN = -2;
    public static final int CODE_TOKEN_EXPIRED = -3;
    public static final int CODE_EMPTY_RESPONSE = -4;
    public static final int CODE_NETWORK = -5;
    public static final int CODE_HTTP = -6;
    public static final int CODE_CANCELLED = -7;
    public static final int CODE_UNKNOWN = -99;

    public final int code;
    public final String message;
    public final int action;
    public final String detail;

    public UploadError(int code, String message, int action, String detail) {
        this.code = code;
        this.message = message;
        this.action = action;
        this.detail = detail;
    }

    public static UploadError success() {
        return new UploadError(CODE_SUCCESS, "success", 0, null);
    }

    public static UploadError fromCache() {
        return new UploadError(CODE_FROM_CACHE, "from cache", 0, null);
    }

    public static UploadError emptyListError() {
        return new UploadError(CODE_EMPTY_LIST, "upload list is empty", 0, null);
    }

    public static UploadError tokenError() {
        return tokenError("request upload token failed");
    }

    public static UploadError tokenError(String detail) {
        return new UploadError(CODE_TOKEN, "upload token error", 0, detail);
    }

    public static UploadError tokenExpired() {
        return new UploadError(CODE_TOKEN_EXPIRED, "upload token expired", 1, null);
    }

    public static UploadError emptyResponseError() {
        return new UploadError(CODE_EMPTY_RESPONSE, "empty response", 0, null);
    }

    public static UploadError networkError(Exception e) {
        return new UploadError(CODE_NETWORK, "network error", 0, String.valueOf(e.getMessage()));
    }

    public static UploadError httpError(int status, String body) {
        return new UploadError(CODE_HTTP, "http " + status, 0, body);
    }

    public static UploadError cancelled() {
        return new UploadError(CODE_CANCELLED, "cancelled", 0, null);
    }

    public static UploadError unknownError() {
        return new UploadError(CODE_UNKNOWN, "unknown error", 0, null);
    }

    public boolean isTokenExpired() {
        return code == CODE_TOKEN_EXPIRED;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS || code == CODE_FROM_CACHE;
    }

    @Override
    public String toString() {
        return "UploadError{code=" + code + ", message=" + message + ", detail=" + detail + "}";
    }
}
