/*
 * Plain holder of three public string fields, with no behavior.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

@Keep
public class GuaranteeInfo {

    public String name;
    public String url;
    public String des;
}
