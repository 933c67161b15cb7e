/*
 * Retrofit service for the user menu list that returns RxJava 2 observables of the raw Retrofit
 * response. Both calls hit the same endpoint with from=android fixed in the path. The signed-in
 * variant adds account_id as a query parameter, and the default variant sends no parameters.
 */
package com.dornevik.mars.business.user.remote;

import com.dornevik.mars.business.user.reponse.UserMenuToolsResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserConfigService {

    /**
     * 获取登录用户的菜单列表
     *
     * @param account_id accountId
     * @return 菜单列表
     */
    @GET("weapp.spotlight.mars.menu/1.0.1/getmenus?from=android")
    Observable<Response<UserMenuToolsResponse>> getUserMenus(@Query("account_id") long account_id);

    /**
     * 获取默认的菜单列表
     *
     */
    @GET("weapp.spotlight.mars.menu/1.0.1/getmenus?from=android")
    Observable<Response<UserMenuToolsResponse>> getDefaultMenus();
}
