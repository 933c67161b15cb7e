/*
 * Sends a request through the process-wide RequestManager and turns each outcome into an
 * AdCallback call. Before every send it reinstalls a response checker on that shared manager, so
 * the rule applies to all requests the manager handles. The checker treats an error_response
 * member or a nonzero code as an error. One listener parses such bodies and reports onError; the
 * other reports request failures through onFailure.
 */
package com.youzan.showad.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.metroplex.listener.ResponseChecker;
import com.youzan.metroplex.listener.ResponseListener;
import com.youzan.metroplex.listener.ErrorListener;
import com.youzan.metroplex.Response;
import com.youzan.metroplex.RequestManager;
import com.youzan.metroplex.Request;
import com.youzan.metroplex.RequestError;
import com.youzan.showad.model.AdResponse;

public class BaseAdRequest {
    public RequestManager send(Request request, final AdCallback callback) {
        //处理200返回结果，实则为服务端错误
        RequestManager client = RequestManager.getInstance();
        client.setResponseChecker(new ResponseChecker<Response>() {
            @Override
            public boolean isError(Response response) {
                JsonObject root = (JsonObject) response.getJson();
                // Examples: a body with code 0 passes, while code 40001 or any body with an
                // error_response member is an error. A body with neither member passes.
                return root.has("error_response") || (root.has("code") && root.get("code").getAsInt() != 0);
            }
        });
        //如果请求结果为错误，那么尝试解析其中的错误
        ResponseListener<Response> successListener = new ResponseListener<Response>() {

            // The body is mapped and always sent to onError. For example, an error_response
            // holding code 5 and msg bad gives code 5 and msg bad. A top-level code of 7 with no
            // msg gives code 7 and keeps the empty msg default.
            @Override
            public void onResponse(Response response) {
                try {
                    JsonObject root = (JsonObject) response.getJson();
                    // The error_response member is mapped, or the top-level body when it is absent;
                    // any exception while parsing still reaches onError with a default AdResponse.
                    AdResponse errorResponse = new Gson().fromJson(
                            root.has("error_response") ? root.get("error_response") : root, AdResponse.class);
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
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onError(Request metroRequest, RequestError t) {
                // Here the code and message come from the library's RequestError, not from a
                // response body.
                AdResponse response = new AdResponse();
                response.setCode(t.getCode());
                response.setMsg(t.getMessage());
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        };
        client.setLogEnabled(false);
        // The AdCallback is passed along with both listeners. The manager returned is the shared
        // singleton, not a new instance.
        client.enqueue(request, callback, successListener, errorListener, false);
        return client;
    }
}
