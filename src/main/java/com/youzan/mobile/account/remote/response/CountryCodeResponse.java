package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class CountryCodeResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("data")
        public List<CountryCategoryModel> data;
    }
}
