package com.youzan.mobile.zanim.notify;

/**
 * Receives IM log messages and errors; ImConfig allows it to be null.
 */
public interface Logger2 {

    void onMessage(String message);

    void onError(Throwable e);
}
