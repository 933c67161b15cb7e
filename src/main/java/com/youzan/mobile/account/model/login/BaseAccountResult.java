package com.youzan.mobile.account.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the account server: code 0 is success, any other code comes with msg.
 */
public class BaseAccountResult {

    @SerializedName("code")
    private int code = -1;

    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean ok() {
        return code == 0;
    }
}
