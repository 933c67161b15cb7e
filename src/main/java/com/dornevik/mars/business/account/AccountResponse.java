/*
 * Response whose response field wraps the user read from the JSON key account; @Keep preserves it
 * through code shrinking.
 */
package com.dornevik.mars.business.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AccountResponse extends BaseResponse {

    public AccountHolder response;

    public class AccountHolder {
        @SerializedName("account")
        public User account;
    }
}
