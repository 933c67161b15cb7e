/*
 * Holds one integer error code, which defaults to 0.
 */
package com.youzan.showad.model;

public class StatusCode {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }
}
