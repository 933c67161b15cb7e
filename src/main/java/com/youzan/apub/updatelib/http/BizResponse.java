package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

/**
 * The service's own result inside the gateway envelope: {"data": ...}.
 */
@Keep
public class BizResponse<T> {
    public T data;
}
