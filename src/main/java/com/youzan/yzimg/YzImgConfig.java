package com.youzan.yzimg;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

/**
 * App-wide set-up of the image views' loader (Glide): the memory cache size, then init.
 */
public class YzImgConfig {

    private static final YzImgConfig INSTANCE = new YzImgConfig();

    private long memoryCacheBytes;

    public static YzImgConfig getInstance() {
        return INSTANCE;
    }

    public YzImgConfig setMemoryCacheSize(long bytes) {
        this.memoryCacheBytes = bytes;
        return this;
    }

    /** Starts the loader with the settings made so far (0 bytes = the loader's default cache). */
    public void init(Context context) {
        GlideBuilder builder = new GlideBuilder();
        if (memoryCacheBytes > 0) {
            builder.setMemoryCache(new LruResourceCache(memoryCacheBytes));
        }
        Glide.init(context.getApplicationContext(), builder);
    }
}
