/*
 * Loads a list by page number. Each successful response advances pageIndex and adds the parsed
 * item count to loadedCount, and it records totalCount when the source reports one. An empty page,
 * a null parse or an error sets totalCount to loadedCount, which turns hasMore false. reset
 * restores the starting state for a fresh load.
 */
package com.dornevik.mars.medium.http.loader;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * A loader to load list data by page.<br/>
 * The total term indicates total item count pageLoader loaded from a response
 * and the loaded term is current loaded count which may be less than total or equal.
 */
public class PageLoader<R extends BaseResponse, T> extends ObservableLoader<T> {

    /**
     * MAX_VALUE stands for an unknown total, so hasMore stays true until a response says
     * otherwise.
     */
    protected int totalCount = Integer.MAX_VALUE;
    protected int loadedCount = 0;
    protected int pageIndex = 1;

    private PageSource<R, T> pageSource;

    public PageLoader( PageSource<R, T> source, Class<T> itemClass) {
        super(source, itemClass);
        this.pageSource = source;
    }

    @Override
    public Observable<List<T>> createObservable(Context context ) {
        // pageIndex and the page size are read when the observable is built, so a new observable
        // is needed for each page.
        return Observable.create(
                new CallOnSubscribe(pageSource.createCall(pageIndex, getPageSize())))
                .compose(new ResponseTransformer(context))
                .map(new Function<R, List<T>>() {
                    @Override
                    public List<T> apply(R r) throws Exception {
                        List<T> ret = pageSource.parseItems(r);
                        int total = pageSource.getTotalCount(r);
                        // getTotalCount defaults to -1 when the source gives no total; in that
                        // case the previous value is kept.
                        if (total >= 0) {
                            totalCount = total;
                        }

                        if (ret != null) {
                            loadedCount += ret.size();
                            // An empty page marks the end: the total becomes whatever has been
                            // loaded so far.
                            if (ret.size() <= 0) {
                                totalCount = loadedCount;
                            }
                        } else {
                            ret = new ArrayList<T>();
                            totalCount = loadedCount;
                        }

                        pageIndex++;
                        return ret;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept( Throwable throwable) throws Exception {
                        totalCount = loadedCount;
                    }
                });
    }

    @Override
    public boolean hasMore() {
        // Counts the items requested, not the items received. With a page size of 10, after two
        // pages pageIndex is 3, so 20 < totalCount decides: a total of 25 means there is more, a
        // total of 20 means there is not.
        return  (pageIndex - 1) * getPageSize() < totalCount;
    }

    @Override
    public void reset() {
        totalCount = Integer.MAX_VALUE;
        loadedCount = 0;
        pageIndex = 1;
    }
}
