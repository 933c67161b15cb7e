package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.login.BaseAccountResult;

/**
 * data is the captcha token.
 */
public class CaptchaSessionResponse extends BaseAccountResult {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
