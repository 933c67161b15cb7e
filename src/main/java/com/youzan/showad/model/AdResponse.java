/*
 * Gson model for a code and msg pair. Its defaults, -1 and an empty message, stand for an error
 * with no details.
 */
package com.youzan.showad.model;

import com.google.gson.annotations.SerializedName;

public class AdResponse {
    @SerializedName("code")
    private int code = -1;
    @SerializedName("msg")
    private String msg = "";

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
