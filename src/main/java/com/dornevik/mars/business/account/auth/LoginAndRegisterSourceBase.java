/*
 * Gives LoginAndRegisterSource implementations the same fixed source, business type and "+86"
 * country code as the other source bases. Phone, password and captcha default to empty strings,
 * which subclasses override as needed.
 */
package com.dornevik.mars.business.account.auth;

import com.youzan.mobile.account.behavior.LoginAndRegisterSource;

public abstract class LoginAndRegisterSourceBase implements LoginAndRegisterSource {

    @Override
    public int source() {
        return 17;
    }

    @Override
    public int bizType() {
        return 72;
    }

    @Override
    public String countryCode() {
        return "+86";
    }

    @Override
    public String phone() {
        return "";
    }

    @Override
    public String passWord() {
        return "";
    }

    @Override
    public String getCaptcha() {
        return "";
    }

}
