/*
 * Gson response model for the comment-detail call. The envelope fields come from BaseResponse, and
 * the payload under the "response" key is parsed into an OrderItemBean.
 */
package com.dornevik.mars.business.mscommit.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.io.Serializable;

@Keep
public class CommitBean extends BaseResponse implements Serializable {
    @SerializedName("response")
    private OrderItemBean response;

    public OrderItemBean getResponse() {
        return response;
    }

    public void setResponse(OrderItemBean response) {
        this.response = response;
    }
}
