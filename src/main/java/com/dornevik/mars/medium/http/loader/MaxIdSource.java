package com.dornevik.mars.medium.http.loader;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

import retrofit2.Call;

/**
 * Interface for call provider and loader for max id pageLoader
 * @see com.dornevik.mars.medium.http.loader.MaxIdLoader
 */
public abstract class MaxIdSource<R extends BaseResponse, T> implements Loadable<T> {

    /**
     * maxId is 0 for the first request, then the value the previous response reported.
     */
    public abstract Call<R> createCall(long maxId);

    public abstract List<T> parseItems(R response);
}
