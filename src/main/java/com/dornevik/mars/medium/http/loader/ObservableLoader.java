package com.dornevik.mars.medium.http.loader;

import android.content.Context;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

/**
 * A base class for loading list data from observable
 * that we create the observable instance from remote.
 */
public abstract class ObservableLoader<T> extends ListLoader<T> {

    public ObservableLoader( Loadable source, Class<T> itemClass) {
        super(source, itemClass);
    }

    /**
     * Blocking loading is not offered; callers use createObservable. NoSuchMethodError is an
     * Error, so catch (Exception) blocks will not stop it.
     */
    @Override
    public List<T> loadMore() throws IOException, JsonParseException {
        throw new NoSuchMethodError("not support call this loadMore");
    }

    /**
     * Get an observable that to load the list data
     *
     * @param context The context to execute this operation
     */
    public abstract Observable<List<T>> createObservable(Context context);
}
