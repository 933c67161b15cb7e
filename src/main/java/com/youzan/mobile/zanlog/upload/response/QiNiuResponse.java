package com.youzan.mobile.zanlog.upload.response;

/**
 * The upload server's answer: code 0 means success, data holds the uploaded file's details.
 */
public class QiNiuResponse<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
