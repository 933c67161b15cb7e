/*
 * Gson target for a paged KOL list: response holds the KOL items and a paginator, both matched to
 * JSON keys by their Java field names.
 */
package com.dornevik.mars.business.found.remote;

import android.support.annotation.Keep;

import com.dornevik.mars.business.found.entity.KOLEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class KOLListResponse extends BaseResponse {

    public Response response;

    public @Keep class Response {

        public List<KOLEntity> items;

        public Paginator paginator;

    }
}
