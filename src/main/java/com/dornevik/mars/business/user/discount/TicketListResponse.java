/*
 * Wrapper for the coupon list reply, with the coupons under response.items.
 */
package com.dornevik.mars.business.user.discount;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class TicketListResponse extends BaseResponse {
    public Response response;

    @Keep
    public class Response {
        public List<DiscountTicket> items;
    }

}
