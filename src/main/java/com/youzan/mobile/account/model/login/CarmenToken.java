package com.youzan.mobile.account.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gateway tokens of a login; expiresIn in seconds.
 */
public class CarmenToken {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("expiresIn")
    private long expiresIn;

    @SerializedName("refreshToken")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
