package com.dornevik.mars.medium.http.loader;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

import retrofit2.Call;

/**
 * Interface for call provider, response item parser and
 * total count from the response for page loading pageLoader
 * @see com.dornevik.mars.medium.http.loader.PageLoader
 */
public abstract class PageSource<R extends BaseResponse, T> implements Loadable<T> {

    public abstract Call<R> createCall(int page, int pageSize);

    public abstract List<T> parseItems(R response);

    /**
     * A negative total means unknown, so PageLoader stops only on an empty or null page.
     */
    public int getTotalCount(R response) {
        return -1;
    }
}
