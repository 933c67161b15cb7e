/*
 * Holds what every list loader shares: the Loadable source, the item class and a page size fixed
 * at 10. Subclasses decide how paging and hasMore work.
 */
package com.dornevik.mars.medium.http.loader;

import com.dornevik.mars.medium.http.base.DataLoader;

/**
 * A base class for loading list data.
 */
public abstract class ListLoader<T> extends DataLoader<T> {

    protected Loadable<T> source;
    protected Class<T> itemClass;
    protected int pageSize = 10;

    /**
     * Fails fast on a null source so subclasses can use source without null checks; itemClass is
     * stored as given and may be null.
     */
    public ListLoader( Loadable source, Class<T> itemClass) {
        this.source = source;
        if (this.source == null) {
            throw new RuntimeException("data loader cannot be null");
        }
        this.itemClass = itemClass;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public abstract boolean hasMore();
}
