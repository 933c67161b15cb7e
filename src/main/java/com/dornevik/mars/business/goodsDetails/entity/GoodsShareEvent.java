/*
 * Event holding a share data string, set once in the constructor and read through getShareData.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

@Keep
public class GoodsShareEvent {

    private String shareData;
    private String fromSource;

    public String getShareData() {
        return shareData;
    }

    public GoodsShareEvent(String shareData) {
        this.shareData = shareData;
    }
}
