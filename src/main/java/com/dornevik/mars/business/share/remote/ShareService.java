/*
 * Retrofit interface for the share endpoints. Each method issues a GET to a versioned path with
 * the given query parameters and emits a Response, so callers can check the HTTP status as well as
 * the Gson-parsed envelope. Several Java parameter names differ from the query keys they fill, so
 * the annotation, not the parameter name, decides what the server receives.
 */
package com.dornevik.mars.business.share.remote;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShareService {


    @GET("spotlight.fire.carveup.rate/1.0.0/get")
    Observable<Response<ShareStatusResponse>> getRate();

    /**
     * Fuller overload of the same goods.share request: itemId goes out as alias and index as rate,
     * plus the needWeAppCode and needMarkingCarveUpInfo flags.
     */
    @GET("spotlight.fire.goods.share/1.0.2/get")
    Observable<Response<ShareItemBuildInfo>> buildInfo(
            @Query("alias") String itemId,
            @Query("rate") int index,
            @Query("needGeneratePromotionUrl") boolean needGeneratePromotionUrl,
            @Query("needMarketingInfo") boolean needMarketingInfo,
            @Query("needPicInfo") boolean needPicInfo,
            @Query("needWeAppCode") boolean needWeAppCode,
            @Query("needYouzanGuarantee") boolean needKouBeiGuarantee,
            @Query("platformType") int platformType,
            @Query("needMarkingCarveUpInfo") boolean needMarkingCarveUpInfo
    );


    /**
     * Same path without rate, needWeAppCode or needMarkingCarveUpInfo, so those keys are absent
     * from this query.
     */
    @GET("spotlight.fire.goods.share/1.0.2/get")
    Observable<Response<ShareItemBuildInfo>> buildInfo(
            @Query("alias") String itemId,
            @Query("needGeneratePromotionUrl") boolean needGeneratePromotionUrl,
            @Query("needMarketingInfo") boolean needMarketingInfo,
            @Query("needPicInfo") boolean needPicInfo,
            @Query("needYouzanGuarantee") boolean needKouBeiGuarantee,
            @Query("platformType") int platformType
    );

    /**
     * pageSize is sent under the initPageSize key.
     */
    @GET("spotlight.fire.banner/1.0.2/get")
    Observable<Response<BannerGoodsListResponse>> getBannerList(
            @Query("bannerLocation") int bannerLocation,
            @Query("includeInitData") boolean includeInitData,
            @Query("moduleCode") String moduleCode,
            @Query("platformType") int platformType,
            @Query("showLocation") int showLocation,
            @Query("initPageSize") int pageSize,
            @Query("needMarkingCarveUpInfo") boolean needMarkingCarveUpInfo
    );

    /**
     * indexIds is sent as the operator key; shareType is an int here although the list response
     * returns it as a string.
     */
    @GET("ad.youzanke.promotion.page.build.info/1.4.1/fetch")
    Observable<Response<ShareListBuildInfo>> buildListInfo(
            @Query("needGeneratePromotionUrl") boolean needGeneratePromotionUrl,
            @Query("operator") String indexIds,
            @Query("shareType") int shareType
    );

    @GET("ad.youzanke.promotion.item.build.info/1.0.0/fetch")
    Observable<Response<ShareItemBuildInfo>> getBuildInfo(
            @Query("alias") String itemId,
            @Query("needPicInfo") boolean needPicInfo,
            @Query("needYouzanGuarantee") boolean needKouBeiGuarantee,
            @Query("operator") String operator
    );

}
