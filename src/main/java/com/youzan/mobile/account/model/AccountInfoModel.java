package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfoModel {
    @SerializedName("admin_id")
    public long adminId;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("avatar")
    public String avatar;
}
