/*
 * Gson-mapped menu response: the response object holds a list of groups read from the JSON list
 * key, and each group is a list of ToolItem entries. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.dornevik.mars.business.user.reponse;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.setting.entity.ToolItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class UserMenuToolsResponse extends BaseResponse {

    public MenuData response;

    public class MenuData {
        @SerializedName("list")
        public List<List<ToolItem>> menuGroups;
    }
}
