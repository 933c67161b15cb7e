package com.youzan.metroplex.listener;

import com.youzan.metroplex.Request;
import com.youzan.metroplex.RequestError;

/**
 * Receives requests that got no answer or a status other than 2xx.
 */
public interface ErrorListener {

    void onError(Request request, RequestError error);
}
