package com.youzan.showad.request;

import android.text.TextUtils;

import com.youzan.metroplex.i;

import java.util.Map;

public class AdRequest extends BaseAdRequest {
    public void request(String url, Map<String, String> query, String method, AdCallback<String> cb) {
        i request = new i(url);
        // A null or empty method leaves the method unset on the request.
        if (!TextUtils.isEmpty(method)) {
            request.a(method);
        }
        // The query map is passed as given on every call.
        request.a(query);
        send(request, cb);
    }

}
