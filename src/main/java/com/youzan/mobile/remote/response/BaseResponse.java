package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API answer: a failed call carries "error_response", a good one leaves it null.
 */
public class BaseResponse {

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    public boolean isSuccessful() {
        return errorResponse == null;
    }

    public static class ErrorResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        @SerializedName("sub_code")
        public int subCode;
        @SerializedName("sub_data")
        public String subData;
    }
}
