package com.youzan.mobile.zanlog.upload.response;

/**
 * The log gateway's answer: the payload sits under "response".
 */
public class NetResponse<T> {

    public T response;
}
