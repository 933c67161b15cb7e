/*
 * Response type whose single value is a Boolean; @Keep stops shrinking from removing it.
 */
package com.dornevik.mars.medium.remote;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.SingleResponse;

@Keep
public final class BooleanResponse extends SingleResponse<Boolean> {
}
