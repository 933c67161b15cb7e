/*
 * BaseResponse subtype with no members, kept from code shrinking by @Keep.
 */
package com.dornevik.mars.business.common.remote;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AppVersionCheckResponse extends BaseResponse {
}
