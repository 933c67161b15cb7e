package com.youzan.apub.updatelib;

public interface Callback2 {
    void onFinished();
}
