// Stand-in for Fresco (com.facebook): gives the main disk cache, which stays empty because nothing downloads into it here; not the vendor's code.
package com.facebook.imagepipeline.core;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;

public class ImagePipelineFactory {

    private final ImagePipelineConfig config;
    private final FileCache mainFileCache = new FileCache() {
        @Override
        public BinaryResource getResource(CacheKey key) {
            return null;
        }
    };

    public ImagePipelineFactory(ImagePipelineConfig config) {
        this.config = config;
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }
}
