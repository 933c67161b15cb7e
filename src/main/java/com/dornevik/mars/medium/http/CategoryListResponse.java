/*
 * Response body whose JSON "response" array Gson parses into a list of Category, alongside the
 * fields of BaseResponse.
 */
package com.dornevik.mars.medium.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.search.entity.Category;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class CategoryListResponse extends BaseResponse {

    @SerializedName("response")
    public List<Category> list;
}
