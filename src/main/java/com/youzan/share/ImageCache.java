/*
 * Downloads an image with OkHttp into a numbered JPEG file in the external cache directory,
 * decodes it downsampled to a requested size, re-encodes it under a size limit and hands the
 * result to an ImageSaveCallback. downloadImage drives the flow: saveSource writes the body,
 * loadCompressedBitmap chains decodeSampled and compressToFile, and decodeFile reads the final
 * file back. The file name comes from a counter in ShareConfigStore that is bumped after each
 * response, so the cache path must be read before the request is sent. Failures fall back to a
 * bitmap decoded from a drawable resource.
 */
package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ImageCache {

  /**
   * 下载图片到缓存文件并压缩，结果通过回调返回
   *
   * @param activity activity
   * @param listener 回调
   * @param imagePath 图片地址
   */
  /* package */ static void downloadImage(final Activity activity,
      final DownloadListener listener,
      final String imagePath,
      final int limitKb,
      final int reqWidth,
      final int reqHeight,
      final int defaultThumb,
      final ImageSaveCallback callback) {
    // onDownloadStart fires on the calling thread, before the request is queued.
    if (listener != null) {
      listener.onDownloadStart();
    }
    // Captured before enqueue because onResponse increments the cache index; the raw download and
    // the compressed output both use this index.
    final String cachePath = getCachePath(activity);

    Request.Builder builder = new Request.Builder().url(imagePath);
    // enqueue runs onFailure and onResponse on an OkHttp background thread, so callback and
    // listener are invoked off the calling thread.
    OkHttpClient client = new OkHttpClient();
    client.newCall(builder.build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // On a network failure the default thumbnail is delivered with a null path, and the cache
        // index is not incremented.
        callback.onBitmapSaved(decodeResource(activity, defaultThumb), null);
        if (listener != null) {
          listener.onDownloadComplete();
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Responses outside the 2xx range skip saving and take the fallback branch.
        File imageFile = response.isSuccessful()
            ? saveSource(cachePath, response.body().source()) : null;
        if (imageFile != null && imageFile.exists()) {
          // compressToFile writes to getCachePath, which still equals cachePath here because the
          // index is incremented only afterwards.
          Bitmap bitmap = loadCompressedBitmap(activity, limitKb, cachePath, reqWidth, reqHeight,
              defaultThumb);
          callback.onBitmapSaved(bitmap, imageFile.getPath());
        } else {
          callback.onBitmapSaved(decodeResource(activity, defaultThumb), null);
        }
        // Runs for both success and fallback, so the next download gets a new file name.
        ShareConfigStore.incrementPicCacheIndex(activity);
        if (listener != null) {
          listener.onDownloadComplete();
        }
        response.body()
            .close();
      }
    });
  }

  /**
   * 存储数据到文件
   *
   * @param cachePath path
   * @param source 数据源
   */
  public static File saveSource(String cachePath, Source source) {
    // An empty path gives null, which downloadImage treats as a failed download.
    if (TextUtils.isEmpty(cachePath)) {
      return null;
    }

    File parentFile = new File(FileUtils.getParentPath(cachePath));
    // Missing directories are created first, because opening the file sink would fail without
    // them.
    if (!parentFile.exists()) {
      parentFile.mkdirs();
    }
    BufferedSink sink = null;
    File pictureFile = null;
    try {
      pictureFile = new File(parentFile, FileUtils.getFileName(cachePath));
      sink = Okio.buffer(Okio.sink(pictureFile));
      // writeAll drains the source until it is exhausted.
      sink.writeAll(source);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      FileUtils.closeQuietly(sink);
    }
    // On a write error the File is still returned, partly written, which is why downloadImage also
    // checks exists().
    return pictureFile;
  }

  /**
   * 加载bitmap
   *
   * @param context context
   * @param limitKb bitmap的大小
   * @param imagePath bitmap的path
   * @param reqWidth 所需要的width
   * @param reqHeight 所需要的height
   * @param defaultThumb 默认图片
   */
  public static Bitmap loadCompressedBitmap(final Context context, int limitKb,
      final String imagePath,
      final int reqWidth, final int reqHeight, final int defaultThumb)
      throws IllegalArgumentException {
    // Uri.parse and then getPath leave a plain file path unchanged and strip the scheme from a
    // file: URI; an empty path returns null, not the default thumbnail.
    Uri imageUri = Uri.parse(imagePath);
    String path = imageUri.getPath();
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    // Sizes must be positive because calculateInSampleSize divides the image dimensions by them.
    if (reqWidth <= 0 || reqHeight <= 0) {
      throw new IllegalArgumentException("reqWidth or reqHeight should greater than 0");
    }
    Bitmap bitmap = decodeSampled(path, reqWidth, reqHeight);
    bitmap = compressToFile(context, getCachePath(context), limitKb, bitmap, defaultThumb);
    return bitmap;
  }

  /**
   * 压缩bitmap
   *
   * @param context context
   * @param filePath filepath
   * @param bitmap bitmap
   * @param defaultThumb 默认图片
   * @return 压缩后的bitmap
   */
  private static Bitmap compressToFile(Context context, String filePath, int limitKb,
      Bitmap bitmap,
      int defaultThumb) {
    // A failed decode falls back to the default resource and leaves the file untouched.
    if (bitmap == null) {
      return decodeResource(context, defaultThumb);
    }
    OutputStream os = null;
    try {
      os = new FileOutputStream(filePath);
      // Quality starts at 100 and drops by 4 while the in-memory JPEG is at least limitKb
      // kilobytes; for example, a 150 KB encode with limitKb 100 is retried at 96, 92 and so on
      // until it falls under 100 KB.
      int quality = 100;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      while (baos.toByteArray().length / 1024f >= limitKb) {
        quality -= 4;
        baos.reset();
        // Quality runs 100, 96, ... 4, 0, so at worst the loop stops at 0 and the final write uses
        // quality 0; a limitKb of 0 or less always goes that far.
        if (quality <= 0) {
          break;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      }
      // The file is written once, at the quality the in-memory search settled on.
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (os != null) {
        try {
          os.flush();
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // The returned bitmap is decoded back from the written file, so it carries the JPEG
    // compression loss.
    return ShareUtils.isEmpty(filePath) ? null : decodeFile(filePath);
  }

  /**
   * 读本地图片，并返回Bitmap对象
   *
   * @return 读取后的图片对象
   */
  public static Bitmap decodeFile(String path) {
    Bitmap bmp = null;
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    opt.inDither = false;
    opt.inPurgeable = true;
    opt.inInputShareable = true;

    File file = new File(path);

    FileInputStream fis = null;
    try {
      // A missing file is logged and leaves fis null, so the method returns null.
      fis = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    try {
      if (fis != null) {
        // Decodes through the file descriptor into ARGB_8888; an IOException also leads to a null
        // result.
        bmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return bmp;
  }

  private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();

    // The first pass fills only outWidth and outHeight, without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);

    // The second pass decodes the real bitmap at the computed sample size.
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Each side's ratio is rounded to the nearest integer and the larger one is kept: 4000x3000
    // against 1000x1000 gives 4 and 3, so 4, while 1400 against 1000 rounds to 1 and does not
    // downsample. The decoder rounds values that are not powers of two down to one.
    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = Math.round((float) height / (float) reqHeight);
      final int halfWidth = Math.round((float) width / (float) reqWidth);
      inSampleSize = Math.max(halfHeight, halfWidth);
    }
    return inSampleSize;
  }

  /**
   * Builds the external cache directory path plus ovula, the index and .jpg; index 3 gives
   * ovula3.jpg.
   */
  static String getCachePath(Context context) {
    return context.getExternalCacheDir() + File.separator + "ovula" + ShareConfigStore.getPicCacheIndex(context) + ".jpg";
  }

  /**
   * Decodes the drawable imgRes, which serves as the fallback thumbnail throughout this class.
   */
  @SuppressWarnings("ConstantConditions")
  static Bitmap decodeResource(Context context, int imgRes) {
    return BitmapFactory.decodeResource(context.getResources(), imgRes);
  }
}
