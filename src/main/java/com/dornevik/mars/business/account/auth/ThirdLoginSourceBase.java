/*
 * Fixes source 17, business type 72 and country code "+86" for ThirdLoginSource implementations.
 * Phone, password and captcha return empty strings, so a subclass overrides only the members it
 * needs.
 */
package com.dornevik.mars.business.account.auth;

import com.youzan.mobile.account.behavior.ThirdLoginSource;

public abstract class ThirdLoginSourceBase implements ThirdLoginSource {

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
