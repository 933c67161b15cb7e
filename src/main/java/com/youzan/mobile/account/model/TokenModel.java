package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class TokenModel {
    @SerializedName("access_token")
    public String accessToken;
}
