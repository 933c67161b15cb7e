/*
 * Loads a list with a cursor. Each request asks the source for items after the current maxId, and
 * the response's max id becomes the cursor for the next request. An error sets the cursor to -1,
 * which makes hasMore false until reset puts it back to 0.
 */
package com.dornevik.mars.medium.http.loader;

import android.content.Context;

import com.dornevik.mars.medium.http.MaxIdResponse;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Load list data by max id way
 */
public class MaxIdLoader<R extends MaxIdResponse, T> extends ObservableLoader<T> {

    private MaxIdSource<R, T> maxIdSource;
    private long maxId = 0;

    public MaxIdLoader( MaxIdSource<R, T> source, Class<T> itemClass) {
        super(source, itemClass);
        this.maxIdSource = source;
    }

    @Override
    public Observable<List<T>> createObservable(Context context ) {
        // The call is built with maxId as it is now, so a new observable is needed for each page;
        // subscribing again to the same one repeats that request, since CallOnSubscribe clones the
        // call.
        return Observable.create(
                new CallOnSubscribe(maxIdSource.createCall(maxId)))
                .compose(new ResponseTransformer(context))
                .map(new Function<R, List<T>>() {
                    @Override
                    public List<T> apply(R r) throws Exception {
                        List<T> ret = maxIdSource.parseItems(r);
                        // A null parse result becomes an empty list, so subscribers never receive
                        // null.
                        if (ret == null) {
                            ret = new ArrayList<T>();
                        }

                        // A negative max id from the server also ends paging, because hasMore
                        // requires maxId >= 0.
                        maxId = r.getMaxId();
                        return ret;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        maxId = -1;
                    }
                });
    }

    @Override
    public boolean hasMore() {
        return maxId >= 0;
    }

    @Override
    public void reset() {
        maxId = 0;
    }
}
