/*
 * Adds two no-op hooks that subclasses override: onError for bodies flagged as errors and
 * onFailure for failed requests.
 */
package com.youzan.showad.request;

import com.youzan.metroplex.RequestCallback;
import com.youzan.showad.model.AdResponse;

public abstract class AdCallback<T> extends RequestCallback<T> {
    public void onError(AdResponse response) {}
    public void onFailure(AdResponse response) {}

}
