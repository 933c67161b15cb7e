package com.youzan.mobile.account.uic;

/**
 * Envelope of the SSO server: data on success, errMessage otherwise.
 */
public class SSOResponse<T> {
    public T data;
    public String errMessage;
}
