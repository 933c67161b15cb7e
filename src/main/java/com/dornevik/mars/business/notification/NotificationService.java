package com.dornevik.mars.business.notification;

import com.dornevik.mars.medium.base.entity.Alert;
import com.dornevik.mars.medium.base.entity.Notice;
import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Notice, alert and badge-count endpoints of the app gateway (AppApi). Guests send account id 0.
 */
public interface NotificationService {

    @GET("mars.notice/1.0.0/get")
    Observable<Response<SingleResponse<Notice>>> getNotice(@Query("account_id") long accountId);

    @GET("mars.alert/1.0.0/get")
    Observable<Response<SingleResponse<Alert>>> getAlert(@Query("account_id") long accountId);

    @GET("mars.trade/1.0.0/getordernotification")
    Observable<Response<SingleResponse<OrderNotification>>> getOrderNotification(@Query("account_id") long accountId);

    @GET("weapp.spotlight.platformcart/1.0.0/count")
    Observable<Response<SingleResponse<Integer>>> getShopCartNum(@Query("account_id") long accountId);
}
