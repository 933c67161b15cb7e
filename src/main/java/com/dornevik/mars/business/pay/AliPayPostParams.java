/*
 * Gson-mapped holder for a post's body, headers and url plus the groupOrderNo and returnUrl keys,
 * with no logic of its own.
 */
package com.dornevik.mars.business.pay;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class AliPayPostParams {


    String body;

    Map<String, String> headers;


    String url;

    @SerializedName("groupOrderNo")
    String groupOrderNo;

    @SerializedName("returnUrl")
    String returnUrl;

}
