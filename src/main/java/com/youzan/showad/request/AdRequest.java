/*
 * Builds a request from a URL and query map, then passes it to the shared send path. A null or
 * empty method keeps the request's default method.
 */
package com.youzan.showad.request;

import android.text.TextUtils;

import com.youzan.metroplex.Request;

import java.util.Map;

public class AdRequest extends BaseAdRequest {
    public void request(String url, Map<String, String> query, String method, AdCallback<String> cb) {
        Request request = new Request(url);
        if (!TextUtils.isEmpty(method)) {
            request.setMethod(method);
        }
        request.setQuery(query);
        send(request, cb);
    }

}
