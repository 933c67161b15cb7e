/*
 * Login reply whose data key maps to a token entity, alongside success, code and message fields;
 * @Keep preserves it through code shrinking.
 */
package com.dornevik.mars.business.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.account.entity.TokenEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class LoginResponse extends BaseResponse {

    @SerializedName("data")
    public TokenEntity tokenEntity;

    public boolean success;
    public int code;
    public String message;

}
