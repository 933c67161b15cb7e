package com.youzan.mobile.weexmodule.entity;

/**
 * A result with one payload, as the modules answer pages.
 */
public class PlainResult<T> extends BaseResult {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
