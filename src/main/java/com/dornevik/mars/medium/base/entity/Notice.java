/*
 * Notice payload filled by Gson, holding an alert code, a show flag, a title and a link.
 */
package com.dornevik.mars.medium.base.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 公告相关实体类
 */
@Keep
public class Notice {

    @SerializedName("alert_code")
    public String alertCode;

    @SerializedName("is_show")
    public int isShow;

    public String title;

    public String url;


}
