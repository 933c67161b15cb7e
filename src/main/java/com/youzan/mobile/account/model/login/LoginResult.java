package com.youzan.mobile.account.model.login;

import com.google.gson.annotations.SerializedName;

public class LoginResult extends BaseAccountResult {

    /**
     * Code of a refused login whose password was wrong.
     */
    public static final int CODE_PASSWORD_ERROR = 10010;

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

    public boolean passwordError() {
        return getCode() == CODE_PASSWORD_ERROR;
    }
}
