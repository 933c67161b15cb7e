/*
 * Sets up image loading and wraps it in static calls. init builds the process-wide Picasso
 * instance with a size-bounded memory cache, RGB_565 bitmaps and an OkHttp downloader that goes
 * through HostOverride, and it also configures YzImg's memory cache. init must run before any load
 * call, because those calls go through Picasso.get(). memoryCache is kept so that clearMemoryCache
 * can empty it later.
 */
package com.dornevik.mars.medium.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dornevik.mars.MarsAppLike;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.youzan.mobile.remote.HostOverride;
import com.youzan.yzimg.YzImgConfig;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class ImageLoaderUtils {
    /**
     * Set only by init; stays null if init failed before creating it.
     */
    private static LruCache memoryCache;

    public static void init() {
        try {
            Picasso.Builder builder = new Picasso.Builder(MarsAppLike.application())
                    .loggingEnabled(false);

            // Low-memory devices get 7 percent of the memory class for the cache, other devices 10
            // percent.
            int memClass = CommonUtils.isLowMemoryDevice() ? CommonUtils.getMemoryClassMbByPercent(7) : CommonUtils.getMemoryClassMbByPercent(10);
            memoryCache = new LruCache(memClass);
            builder.memoryCache(memoryCache);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory
            // of cached bitmaps but drops the alpha channel.
            builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
            // pictures follow the host setting too
            builder.downloader(new OkHttp3Downloader(HostOverride.apply(new OkHttpClient.Builder()).build()));

            Picasso picasso = builder.build();
            // Picasso allows the singleton to be set only once; a second init call throws, and the
            // catch below logs it.
            Picasso.setSingletonInstance(picasso);

            YzImgConfig.getInstance().setMemoryCacheSize(CommonUtils.getMemoryBytesByPercent(10));
            YzImgConfig.getInstance().init(MarsAppLike.application());
        } catch (Throwable t) {
            // Any failure here is only logged, so images then load with Picasso's default
            // instance, if at all.
            LogUtils.logError(ImageLoaderUtils.class.getSimpleName(), t.toString());
        }
    }

    public static void loadImage(String imgUrl, ImageView imageView, int defaultHolder) {
        if (StringUtil.isAllNotEmpty(new CharSequence[]{imgUrl})) {
            // Null or empty URLs are skipped and the view is left untouched; surrounding
            // whitespace is trimmed before loading.
            Picasso.get().load(imgUrl.trim()).placeholder(defaultHolder).into(imageView);
        }
    }

    public static void loadImage(String imgUrl, ImageView imageView) {
        if (StringUtil.isAllNotEmpty(new CharSequence[]{imgUrl})) {
            Picasso.get().load(imgUrl.trim()).into(imageView);
        }
    }

    public static void loadImage(String imgUrl, int width, int height, Target listener) {
        if (StringUtil.isAllNotEmpty(new CharSequence[]{imgUrl})) {
            RequestCreator request = Picasso.get().load(imgUrl);
            // Resizing happens when either size is positive; Picasso treats a 0 on the other side
            // as "keep the aspect ratio".
            if (height > 0 || width > 0) {
                request.resize(width, height);
            }
            request.into(listener);
        }
    }

    public static void loadImage(String imgUrl, Target listener) {
        if (StringUtil.isAllNotEmpty(new CharSequence[]{imgUrl})) {
            // Passing 0 for both sizes skips the resize, so the image loads at full size.
            loadImage(imgUrl, 0, 0, listener);
        }
    }

    public static Bitmap loadBitmap(String imgUrl) {
        RequestCreator request = Picasso.get().load(imgUrl);
        try {
            // get() loads on the calling thread and blocks, and Picasso rejects it on the main
            // thread. An I/O failure returns null.
            return request.get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void clearMemoryCache() {
        try {
            if (memoryCache != null) {
                // Only Picasso's cache is cleared; YzImg's cache is not touched here.
                memoryCache.clear();
            }
            LogUtils.logDebug(ImageLoaderUtils.class.getSimpleName(), "clear memory cache for image loader");
        } catch (Throwable ignored) {
        }
    }
}
