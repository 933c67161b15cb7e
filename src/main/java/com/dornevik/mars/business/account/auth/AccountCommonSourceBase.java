/*
 * Supplies fixed defaults for the CommonSource contract: source 17, business type 72 and country
 * code "+86". Subclasses supply the rest.
 */
package com.dornevik.mars.business.account.auth;

import com.youzan.mobile.account.behavior.CommonSource;

public abstract class AccountCommonSourceBase implements CommonSource {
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
}
