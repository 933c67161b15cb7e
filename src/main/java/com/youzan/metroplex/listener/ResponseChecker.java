package com.youzan.metroplex.listener;

/**
 * Decides whether an answer with a 2xx status is an error all the same.
 */
public interface ResponseChecker<T> {

    boolean isError(T response);
}
