/*
 * Read-only holder for a coupon's attachment source and id, exposed through getters only.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response;

import android.support.annotation.Keep;

@Keep
public class CouponAttachments {
    private String source;
    private String id;

    public String getSource() {
        return source;
    }

    public String getId() {
        return id;
    }
}
