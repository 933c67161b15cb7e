package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * The slide captcha: background image, the piece to slide, and the piece's top (cy) in the
 * 316-pixel-wide background.
 */
public class CaptchaObtainInfoResult {

    @SerializedName("bigUrl")
    public String bigUrl;

    @SerializedName("smallUrl")
    public String smallUrl;

    @SerializedName("cy")
    public int cy;
}
