package com.youzan.metroplex.listener;

/**
 * Receives the answers the ResponseChecker flags as errors.
 */
public interface ResponseListener<T> {

    void onResponse(T response);
}
