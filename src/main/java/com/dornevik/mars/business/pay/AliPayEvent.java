/*
 * Carries a group order number and a return URL, fixed once in the constructor and read back
 * through two getters; neither value is checked.
 */
package com.dornevik.mars.business.pay;

import android.support.annotation.Keep;

@Keep
public class AliPayEvent {

    private String groupOrderNo;

    private String returnUrl;

    public AliPayEvent(String groupOrderNo, String returnUrl) {
        this.groupOrderNo = groupOrderNo;
        this.returnUrl = returnUrl;
    }


    public String getGroupOrderNo() {
        return groupOrderNo;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
