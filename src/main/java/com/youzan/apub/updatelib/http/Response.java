/*
 * Carries the outcome of an HttpClient call: each constructor sets one of the two fields and
 * leaves the other null. @Keep stops code shrinking from removing or renaming the class.
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

@Keep
public class Response<T> {
    private CarmenResponse<T> successResponse;
    private Throwable error;

    public Response(CarmenResponse<T> successResponse) {
        this.successResponse = successResponse;
    }

    public Response(Throwable error) {
        this.error = error;
    }

    public CarmenResponse<T> getSuccessResponse() {
        return successResponse;
    }

    public void setSuccessResponse(CarmenResponse<T> successResponse) {
        this.successResponse = successResponse;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
