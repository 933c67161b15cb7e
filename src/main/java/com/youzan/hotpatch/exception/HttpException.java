package com.youzan.hotpatch.exception;

import com.youzan.hotpatch.http.CommonResponse;

/**
 * A call answered with an error_response (or a non-2xx status, as code = the status).
 */
public class HttpException extends Exception {

    public final CommonResponse.ErrorResponse errorResponse;

    public HttpException(CommonResponse.ErrorResponse errorResponse) {
        super(errorResponse.code + ": " + errorResponse.msg);
        this.errorResponse = errorResponse;
    }
}
