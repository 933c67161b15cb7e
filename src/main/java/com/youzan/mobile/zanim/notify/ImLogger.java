/*
 * Callback for plain log messages and for thrown errors.
 */
package com.youzan.mobile.zanim.notify;

public interface ImLogger {

    void onMessage(String message);

    void onError(Throwable e);
}
