/*
 * Gson body for the address lookup; its response field carries the list of AddressBean entries the
 * server returns.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.dornevik.mars.business.goodsDetails.entity.AddressBean;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class AddressResponse extends BaseResponse {

    public List<AddressBean> response;
}
