package com.youzan.hotpatch.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the patch platform's answers: code (0 = ok), message and data.
 */
public class APubModel<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;
}
