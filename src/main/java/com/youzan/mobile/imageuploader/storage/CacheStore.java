/*
 * String-keyed store of byte arrays supporting put, get and remove.
 */
package com.youzan.mobile.imageuploader.storage;

/**
 * CacheStore
 */

public interface CacheStore {
    void put(String key, byte[] data);

    byte[] get(String key);

    void remove(String key);
}
