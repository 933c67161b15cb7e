/*
 * Loads a bitmap on a new background thread from a URL string, a resource id, a content Uri or a
 * File, downsamples it toward a requested size and reports the result through the callback. URL,
 * resource and Uri loads also write the decoded bitmap to the single ad.png file through
 * ImageCache. File loads do not. Network loads use OkHttp with one process-wide disk cache, kept
 * in ImageCache's folder. Every decode makes two passes: it reads the bounds first, gets an
 * integer sample factor from calculateInSampleSize, then decodes the pixels in ARGB_8888.
 */
package com.youzan.showad.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.youzan.showad.callback.ImageLoadCallback;
import com.youzan.showad.core.AdLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.youzan.mobile.remote.HostOverride;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载类：
 * 1.支持网络图片/文件图片/资源图片加载
 * 2.图片缓存
 */
public class ImageLoader {
    private final static String TAG = "a";

    /**
     * Created lazily by getCache and reused for the rest of the process, so every client that
     * loadUrl builds shares one on-disk HTTP cache.
     */
    private static Cache sCache;

    /**
     * Synchronized so that concurrent loader threads cannot each create a Cache over the same
     * folder. The context passed on the first call picks the folder; contexts on later calls are
     * not used.
     */
    private static synchronized Cache getCache(Context context) {
        if (sCache == null) {
            sCache = new Cache(ImageCache.getCacheDirectory(context), 5 * 1024 * 1024);
        }
        return sCache;
    }

    /**
     * Returns at once. The callback runs later on the worker thread, not on the caller's thread,
     * so any UI work in it must be posted back. A null context or source fails at once on the
     * caller's thread. Dispatch is by runtime type in the order shown; a source of any other type
     * reaches no loader, and the callback is never invoked.
     */
    public static void load(final Context context, final Object source, final int reqWidth, final int reqHeight, @NonNull final ImageLoadCallback callback) {
        if (context == null || source == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (source instanceof String) {
                    loadUrl(context, source, reqWidth, reqHeight, callback);
                } else if (source instanceof Integer) {
                    loadResource(context, source, reqWidth, reqHeight, callback);
                } else if (source instanceof Uri) {
                    loadUri(context, source, reqWidth, reqHeight, callback);
                } else if (source instanceof File) {
                    loadFile(source, reqWidth, reqHeight, callback);
                }
            }
        }.start();
    }

    /**
     * Any exception while building the client or executing the call, such as a malformed URL or no
     * network, ends in onError and returns null. A success status decodes the body; onLoaded can
     * receive null when decoding fails, because decodeStream handles its own errors. A non-success
     * status closes the body and then reports onError.
     */
    private static Bitmap loadUrl(Context context, Object source,
                                  int reqWidth, int reqHeight, ImageLoadCallback callback) {
        String url = (String) source;
        Bitmap bitmap = null;
        Response response;
        try {
            // A fresh OkHttp client is built per call over a shared disk cache of 5 * 1024 * 1024 =
            // 5,242,880 bytes in the ad_okhttp directory.
            Cache cache = getCache(context);
            OkHttpClient client = HostOverride.apply(new OkHttpClient.Builder())
                    .cache(cache).build();
            final Request request = new Request.Builder()
                    .url(url).build();
            // This is a blocking call; it runs on the worker thread started by load.
            response = client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
            return bitmap;
        }
        if (response.isSuccessful()) {
            try {
                AdLogger.info(TAG, "response = " + response);
                AdLogger.info(TAG, "cache response = " + response.cacheResponse());
                AdLogger.info(TAG, "network response = " + response.networkResponse());
                // decodeStream also closes the body's byte stream once it has read it.
                bitmap = decodeStream(response.body().byteStream(), reqWidth, reqHeight);
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
                //缓存下图片
                ImageCache.saveBitmap(context, bitmap);
            } catch (Exception e) {
                AdLogger.warn(TAG, e.getMessage());
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            }
        } else {
            if (response.body() != null) {
                response.body().close();
            }
            if (callback != null) {
                callback.onError();
            }
        }
        return bitmap;
    }

    /**
     * A negative id is reported with onError. A zero or positive id is decoded, passed to onLoaded
     * and written to ad.png.
     */
    private static Bitmap loadResource(Context context, Object source, int reqWidth, int reqHeight, ImageLoadCallback callback) {
        int resource = ((int) source);
        Bitmap bitmap;
        if (resource >= 0) {
            bitmap = decodeResource(context.getResources(), resource, reqWidth, reqHeight);
            if (callback != null) {
                callback.onLoaded(bitmap);
            }
            ImageCache.saveBitmap(context, bitmap);
        } else {
            if (callback != null) {
                callback.onError();
            }
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Only a file that exists is decoded. Unlike the other sources, the result is not written to
     * ad.png.
     */
    private static Bitmap loadFile(Object source, int reqWidth, int reqHeight, ImageLoadCallback callback) {
        File file = (File) source;
        Bitmap bitmap;
        if (file.exists()) {
            bitmap = decodeFile(file.getAbsolutePath(), reqWidth, reqHeight);
            if (callback != null) {
                callback.onLoaded(bitmap);
            }
        } else {
            if (callback != null) {
                callback.onError();
            }
            bitmap = null;
        }
        return bitmap;
    }

    private static Bitmap loadUri(Context context, Object source, int reqWidth, int reqHeight, ImageLoadCallback callback) {
        Uri uri = (Uri) source;
        Bitmap bitmap = null;
        if (uri != null) {
            InputStream inputStream = null;
            try {
                // The content resolver opens the Uri. An IOException here, including
                // FileNotFoundException for a missing Uri, ends in onError with a null result.
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = decodeStream(inputStream, reqWidth, reqHeight);
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
                ImageCache.saveBitmap(context, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * The whole stream is copied into a byte array because the bounds pass and the pixel pass each
     * need the data from its start, and a plain stream cannot be rewound. The first decode only
     * fills outWidth and outHeight; the second uses the computed sample size. Any exception gives
     * null. The caller's stream is closed here too.
     */
    public static Bitmap decodeStream(InputStream inputStream, int reqWidth, int reqHeight) {
        Bitmap bitmap;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream boas = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            bufferedInputStream = new BufferedInputStream(inputStream);

            boas = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = bufferedInputStream.read(bytes, 0, bytes.length)) > 0) {
                boas.write(bytes, 0, len);
            }
            byte[] data = boas.toByteArray();

            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (boas != null) {
                    boas.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Same two-pass decode as decodeStream, but it opens the resource twice instead of buffering
     * it in memory.
     */
    public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Same two-pass decode, reading the file at path from disk twice.
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns 1 when either requested side is 0 or when the image already fits. Otherwise it
     * returns the larger of the two rounded ratios, so the more oversized side decides. Example: a
     * 1000-high, 600-wide image with a 300 by 300 request gives round(3.33)=3 for height and
     * round(2.0)=2 for width, so 3. If the bounds pass fails, outHeight and outWidth are negative,
     * never exceed a positive request, and the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqHeight == 0 || reqWidth == 0) {
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
