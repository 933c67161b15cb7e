package com.youzan.metroplex;

/**
 * Receives the body of a successful request, with its status code.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T data, int code);
}
