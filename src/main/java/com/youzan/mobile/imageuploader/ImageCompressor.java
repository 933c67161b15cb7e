/*
 * Scales an image file down to fit a maximum height and width while keeping its aspect ratio,
 * rotates it to match its EXIF orientation, and writes it as a JPEG at quality 80. compressToFile
 * first reads only the bounds and computes the target size. It then decodes a smaller copy using a
 * sample size from calculateInSampleSize, draws that onto a target-size canvas through a scaling
 * matrix, and applies the rotation. It returns the destination path, or null if the destination
 * cannot be opened.
 */
package com.youzan.mobile.imageuploader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Android 原生实现图片压缩
 */
public class ImageCompressor {

  /**
   * Default constructor
   * */
  public ImageCompressor() {
  }

  /**
   * 压缩
   *
   * @param srcImagePath 源文件路径
   * @param destImagePath 压缩后生成的新文件路径
   * @param maxHeight 指定最大高度
   * @param maxWidth 指定最大宽度
   * @return 压缩后的文件路径
   * */
  public static String compress(String srcImagePath, String destImagePath, float maxHeight,
      float maxWidth) {
    return compressToFile(srcImagePath, destImagePath, maxHeight, maxWidth);
  }

  /**
   * 尺寸压缩
   *
   * @param srcImagePath 源文件路径
   * @param destImagePath 压缩后的文件存储路径
   * @param maxHeight 指定最大高度
   * @param maxWidth 指定最大宽度
   * */
  private static String compressToFile(String srcImagePath, String destImagePath, float maxHeight,
      float maxWidth) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates no
    // pixels.
    Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath, options);
    int actualHeight = options.outHeight;
    int actualWidth = options.outWidth;

    // If either limit is 0, both fall back to 1024 high by 768 wide, so a caller cannot pass only
    // one limit.
    if (maxHeight == 0 || maxWidth == 0) {
      maxHeight = 1024;
      maxWidth = 768;
    }

    float imgRatio = (float) actualWidth / (float) actualHeight;
    float maxRatio = maxWidth / maxHeight;

    // Example with the defaults: a 4000 wide by 3000 high image has imgRatio 1.33, which is above
    // maxRatio 0.75. The scale is 768/4000 = 0.192, giving 768 by 576. An image already inside the
    // box keeps its size.
    if (actualHeight > maxHeight || actualWidth > maxWidth) {
      if (imgRatio < maxRatio) {
        // imgRatio is reused here as the scale factor; an image narrower than the box in
        // proportion is limited by height.
        imgRatio = maxHeight / actualHeight;
        actualWidth = (int) (imgRatio * actualWidth);
        actualHeight = (int) maxHeight;
      } else if (imgRatio > maxRatio) {
        imgRatio = maxWidth / actualWidth;
        actualHeight = (int) (imgRatio * actualHeight);
        actualWidth = (int) maxWidth;
      } else {
        actualHeight = (int) maxHeight;
        actualWidth = (int) maxWidth;
      }
    }

    // 设置 inSampleSize 值，获取缩小版到内存
    options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
    // The second decode must return pixels. It also overwrites outWidth and outHeight with the
    // sampled size, which ratioX and ratioY below rely on.
    options.inJustDecodeBounds = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    // A 16 KiB scratch buffer for the decoder.
    options.inTempStorage = new byte[16 * 1024];

    try {
      bitmap = BitmapFactory.decodeFile(srcImagePath, options);
    } catch (OutOfMemoryError exception) {
      exception.printStackTrace();
    }

    Bitmap scaledBitmap = null;
    try {
      scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError exception) {
      exception.printStackTrace();
    }

    // These ratios map the sampled bitmap, not the original file, onto the target size; for
    // example 800 sampled pixels to 768 target pixels gives 0.96.
    float ratioX = actualWidth / (float) options.outWidth;
    float ratioY = actualHeight / (float) options.outHeight;
    float middleX = actualWidth / 2.0f;
    float middleY = actualHeight / 2.0f;

    Matrix scaleMatrix = new Matrix();
    // The bitmap is drawn centred on the middle point and scaled about that same point, so it ends
    // up spanning the whole canvas from 0 to actualWidth.
    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

    Canvas canvas = new Canvas(scaledBitmap);
    canvas.setMatrix(scaleMatrix);
    canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
        middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

    // 检查 exif， 纠正图片转向
    ExifInterface exif;
    try {
      exif = new ExifInterface(srcImagePath);
      // A missing tag reads as 0, which leaves the matrix as identity. EXIF values 6, 3 and 8 map
      // to 90, 180 and 270 degree rotations.
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
      UploadUtils.logDebug("Exif: " + orientation);
      Matrix matrix = new Matrix();
      if (orientation == 6) {
        matrix.postRotate(90);
        UploadUtils.logDebug("Exif: " + orientation);
      } else if (orientation == 3) {
        matrix.postRotate(180);
        UploadUtils.logDebug("Exif: " + orientation);
      } else if (orientation == 8) {
        matrix.postRotate(270);
        UploadUtils.logDebug("Exif: " + orientation);
      }
      // For a 90 or 270 degree rotation, the result's width and height are swapped relative to the
      // canvas.
      scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
          scaledBitmap.getHeight(), matrix, true);
    } catch (IOException e) {
      e.printStackTrace();
    }

    FileOutputStream out = null;
    try {
      out = new FileOutputStream(destImagePath);
      // The output is always JPEG at quality 80, whatever the source format or the destination
      // file's extension.
      scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
    } catch (FileNotFoundException e) {
      UploadUtils.logDebug("compress file exception.");
      // out is still closed by the finally block before null is returned.
      return null;
    } finally {
      UploadUtils.closeQuietly(out);
    }
    return destImagePath;
  }

  /**
   * 图片压缩 计算 inSample size 的方法 inSampleSize > 1 为压缩
   *
   * @param width 必要的宽度
   * @param height 必要的高度
   * */
  private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
    // The sample size is the rounded smaller of the height and width ratios, raised further while
    // the decoded pixel count exceeds twice the target. Example: source 4000x3000 and target
    // 768x576 give ratios round(5.21) = 5. Then 12,000,000 / 25 = 480,000 pixels, which is under
    // the cap of 884,736, so the result is 5.
    final int srcHeight = options.outHeight;
    final int srcWidth = options.outWidth;
    int inSampleSize = 1;

    if (srcHeight > height || srcWidth > width) {
      final int heightRatio = Math.round((float) srcHeight / (float) height);
      final int widthRatio = Math.round((float) srcWidth / (float) width);
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    // The product is taken in int and then widened to float.
    final float totalPixels = srcWidth * srcHeight;
    final float totalReqPixelsCap = width * height * 2;

    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
      inSampleSize++;
    }

    return inSampleSize;
  }
}
