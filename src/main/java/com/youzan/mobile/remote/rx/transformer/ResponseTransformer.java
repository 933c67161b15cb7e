package com.youzan.mobile.remote.rx.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Response to body with scheduling, as {@link RemoteTransformer}; for RxJava 1 callers (the RxJava 2
 * one is com.youzan.mobile.remote.rx.ResponseTransformer).
 */
public class ResponseTransformer<T extends BaseResponse> extends RemoteTransformer<T> {

    public ResponseTransformer(Context context) {
        super(context);
    }
}
