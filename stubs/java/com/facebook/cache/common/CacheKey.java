// Stand-in for Fresco (com.facebook): a disk cache key; not the vendor's code.
package com.facebook.cache.common;

public interface CacheKey {
}
