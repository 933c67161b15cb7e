/*
 * Response holder for the goods check call, with an empty nested payload and two int type
 * constants.
 */
package com.dornevik.mars.business.common.remote;

import android.support.annotation.Keep;

@Keep
public class GoodsCheckResponse {

    public static final int REC_TYPE_ALL = 1;
    public static final int REC_TYPE_SHOP = 2;
    public CheckResponseData response;

    public class CheckResponseData {

    }

}
