package com.youzan.mobile.account.model.login;

import com.google.gson.annotations.SerializedName;

public class ThirdLoginResult extends BaseAccountResult {

    @SerializedName("data")
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    /**
     * The gateway tokens, or null when the answer has none.
     */
    public CarmenToken carmen() {
        return data == null ? null : data.getCarmen();
    }
}
