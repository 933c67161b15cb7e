package com.youzan.showad.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.metroplex.a.d_2;
import com.youzan.metroplex.a.e_2;
import com.youzan.metroplex.a.g;
import com.youzan.metroplex.c_2;
import com.youzan.metroplex.f;
import com.youzan.metroplex.i;
import com.youzan.metroplex.j;
import com.youzan.showad.model.AdResponse;

public class BaseAdRequest {
    /**
     * The callback may be null and every path checks it; the returned client is the one the
     * request was sent through.
     */
    public f send(i request, final AdCallback callback) {
        //处理200返回结果，实则为服务端错误
        f client = f.a();
        client.a(new d_2<c_2>() {
            @Override
            public boolean a(c_2 response) {
                // A 200 body still counts as an error when it has an error_response member or a
                // nonzero code.
                JsonObject root = (JsonObject) response.i();
                return root.has("error_response") || (root.has("code") && root.get("code").getAsInt() != 0);
            }
        });
        //如果请求结果为错误，那么尝试解析其中的错误
        e_2 successListener = new e_2<c_2>() {

            @Override
            public void a(c_2 response) {
                try {
                    JsonObject root = (JsonObject) response.i();
                    // Only the error_response member is mapped; any exception while parsing still
                    // reaches onError with a default AdResponse.
                    AdResponse errorResponse = new Gson().fromJson(root.get("error_response"), AdResponse.class);
                    if (callback != null) {
                        callback.onError(errorResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(new AdResponse());
                    }
                }
            }
        };

        //请求方法失败
        g errorListener = new g() {

            @Override
            public void a(i metroRequest, j t) {
                // Transport failures copy code and message into a new AdResponse and go to
                // onFailure, never onError.
                AdResponse response = new AdResponse();
                response.setCode(t.a());
                response.setMsg(t.b());
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        };
        client.a(false);
        client.a(request, callback, successListener, errorListener, false);
        return client;
    }
}
