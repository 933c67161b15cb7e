package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens of a sign-in; expiresIn in seconds.
 */
public class SignInModel {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public long expiresIn;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("session_id")
    public String sessionId;
}
