// Stand-in for Fresco (com.facebook): a disk cache of encoded images; not the vendor's code.
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;

public interface FileCache {

    /** The cached entry for the key, or null. */
    BinaryResource getResource(CacheKey key);
}
