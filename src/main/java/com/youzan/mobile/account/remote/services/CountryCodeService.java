package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.CountryCodeResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import rx.Observable;

public interface CountryCodeService {

    @GET("kdt.country.code/1.0.0/get")
    Observable<Response<CountryCodeResponse>> retrieve();
}
