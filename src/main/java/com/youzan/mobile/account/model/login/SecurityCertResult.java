package com.youzan.mobile.account.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * data tells whether the account's security certificate is in place.
 */
public class SecurityCertResult extends BaseAccountResult {

    @SerializedName("data")
    private Boolean data;

    public Boolean getData() {
        return data;
    }
}
