/*
 * Gson-mapped reply holding a list of buyer entries, each NickInfo taking its nickname from the
 * nick_name JSON key and its avatar URL from avatar.
 */
package com.dornevik.mars.business.groupon.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class GrouponNickResponse extends BaseResponse{
    public List<NickInfo> response;

    public class NickInfo {
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("avatar")
        public String avatar;
    }
}
