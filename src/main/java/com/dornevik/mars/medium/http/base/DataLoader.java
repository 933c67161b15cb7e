package com.dornevik.mars.medium.http.base;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

/**
 * A loader object can load data from various source
 * where some simple interfaces are defined here.
 * the result data is a list of data items of T type.
 */
public abstract class DataLoader<T> {

    /**
     * Load more data from the source, the data type defines in the constructor.
     */
    public abstract List<T> loadMore() throws IOException, JsonParseException;

    /**
     * True while another load may still return items; each implementation decides this from its
     * own paging state.
     */
    public abstract boolean hasMore();

    /**
     * Reset to make it load again from the start
     */
    public abstract void reset();

}
