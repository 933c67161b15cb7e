/*
 * Reply model for the mixed search calls: response.items holds the goods and article entries as
 * MultiTypeSearchResultItemEntity.
 */
package com.dornevik.mars.business.search;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class MultiTypeSearchResponse extends BaseResponse {
    public Response response;

    @Keep
    public class Response {
        public List<MultiTypeSearchResultItemEntity> items;
    }
}
