/*
 * BaseResponse envelope whose response field carries the ShareBuildInfo for a single item.
 */
package com.dornevik.mars.business.share.remote;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ShareItemBuildInfo extends BaseResponse {

    public ShareBuildInfo response;

}
