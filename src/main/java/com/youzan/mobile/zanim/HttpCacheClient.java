/*
 * Builds one shared OkHttpClient for image traffic: the remote module's client plus a disk cache
 * and an image retry interceptor. getClient creates it on the first call and puts the cache in a
 * subdirectory of the app cache directory, sized by computeCacheSize. Later calls return that
 * instance whatever context they pass.
 */
package com.youzan.mobile.zanim;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.youzan.mobile.remote.ZanRemote;

public class HttpCacheClient {
    private static OkHttpClient client = null;

    // 2% of the disk, clamped to 5..50 MiB
    private static long computeCacheSize(File path) {
        long size = 5 * 1024 * 1024;

        try {
            final StatFs statFs = new StatFs(path.getAbsolutePath());
            final long blockCount = Build.VERSION.SDK_INT < 18 ? statFs.getBlockCount() : statFs.getBlockCountLong();
            final long blockSize = Build.VERSION.SDK_INT < 18 ? statFs.getBlockSize() : statFs.getBlockSizeLong();
            final long available = blockCount * blockSize;
            size = available / 50;
        } catch (final IllegalArgumentException ignored) {
        }

        // Uses total volume size, not free space. For example, 64 GiB gives about 1.3 GiB, cut to
        // 50 MiB, and 100 MiB gives 2 MiB, raised to 5 MiB. If StatFs throws
        // IllegalArgumentException, the 5 MiB start value is kept.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    private static File getCacheDirectory(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    public static OkHttpClient getClient(Context context) {
        if (client == null) {
            File cacheDirectory = getCacheDirectory(context);
            client = ZanRemote.getHttpClient().newBuilder()
                    .cache(new Cache(cacheDirectory, computeCacheSize(cacheDirectory)))
                    .addInterceptor(new ImageRetryInterceptor())
                    .build();
        }
        return client;
    }
}
