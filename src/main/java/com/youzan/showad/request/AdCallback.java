package com.youzan.showad.request;

import com.youzan.metroplex.d_2;
import com.youzan.showad.model.AdResponse;

/**
 * Both hooks are empty by default, so subclasses override only the outcomes they care about.
 */
public abstract class AdCallback<T> extends d_2<T> {
    public void onError(AdResponse response) {}
    public void onFailure(AdResponse response) {}

}
