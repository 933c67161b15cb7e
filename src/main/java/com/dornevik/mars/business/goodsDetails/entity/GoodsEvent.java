package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

@Keep
public class GoodsEvent {
}
