package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.login.BaseAccountResult;

public class CaptchaDataResponse extends BaseAccountResult {

    @SerializedName("data")
    private CaptchaObtainInfoResult data;

    /**
     * The captcha images, never null (an empty result when the answer has none).
     */
    public CaptchaObtainInfoResult realData() {
        return data != null ? data : new CaptchaObtainInfoResult();
    }
}
