package com.youzan.hotpatch.http;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's envelope: {"response":{"data":...}} on success, {"error_response":{"code","msg"}}
 * on failure.
 */
public class CommonResponse<T> {

    @SerializedName("response")
    public Body<T> response;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    public static class Body<T> {
        @SerializedName("data")
        public T data;
    }

    public static class ErrorResponse {
        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String msg;
    }
}
