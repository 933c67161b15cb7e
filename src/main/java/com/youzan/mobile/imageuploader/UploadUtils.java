package com.youzan.mobile.imageuploader;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 工具类
 */
public class UploadUtils {

  /**
   * 调试
   *
   * @param TAG TAG
   * @param msg 调试内容
   * */
  public static void logDebug(String TAG, String msg) {
    // TAG is ignored; every message uses "ImgUploader" and is logged only when UploaderState.debug
    // is set.
    if (UploaderState.debug) {
      Log.d("ImgUploader", msg);
    }
  }

  public static void logDebug(String msg) {
    UploadUtils.logDebug("ImgUploader", msg);
  }

  /**
   * 获取 cache key
   *
   * @param path 文件路径
   * @param domain 上传域名
   * @param ignore
   * @return 字符串
   * */
  static String buildCacheKey(String path, String domain, boolean ignore) {
    File file = new File(path);
    // Null for a missing path; callers treat a null key as no cache entry.
    if (!file.exists()) {
      return null;
    }

    // 计算文件 md5
    String key;
    // Without a domain, the key is the file hex digest. With one, it is md5(fileHex + domain).
    // Either form then gets "0" when ignore is true, else "1". Changing any part invalidates
    // existing keys.
    if (domain == null || domain.length() <= 0) {
      key = fileMd5(file);
    } else {
      key = md5(fileMd5(file) + domain);
    }

    key = key + (ignore ? "0" : "1");
    return key;
  }

  /**
   * fileMd5
   *
   * @param file 文件
   * @return 文件计算得来的md5
   * */
  static String fileMd5(File file) {
    // Null for directories, missing files and read errors.
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest;
    FileInputStream in;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    // BigInteger drops leading zeros, so a digest starting 0x0a yields "a..." and the result can
    // be shorter than 32 characters.
    BigInteger bigInt = new BigInteger(1, digest.digest());
    return bigInt.toString(16);
  }

  /**
   * md5
   *
   * @param str 求其 md5 的字符串
   * @return 计算的 md5 数值
   * */
  static String md5(String str) {
    byte[] digest;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(str.getBytes());
      digest = md.digest();
      StringBuffer sb = new StringBuffer();
      for (byte b : digest) {
        // OR-ing 0x100 forces three hex digits, and substring(1, 3) keeps two: 0x0a gives "10a",
        // then "0a".
        sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1, 3));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException exception) {
    }
    return null;
  }

  /**
   * 获取文件名扩展名
   *
   * @param filename 文件名
   * @return 扩展名
   * */
  static String getFileExtension(String filename) {
    // Takes the text after the last dot, lowercased in the English locale; null unless it appears
    // in ImageExtensions.extensions. A trailing dot gives null.
    int point = filename.lastIndexOf(".");
    if (point < 0) {
      return null;
    }
    String supportFile = filename.substring(point + 1).toLowerCase(Locale.ENGLISH);
    boolean fileValid = false;
    for (String extension : ImageExtensions.extensions) {
      if (extension.equals(supportFile)) {
        fileValid = true;
        break;
      }
    }

    // 未通过后缀验证
    if (!fileValid) {
      supportFile = "";
    }

    if (supportFile.length() == 0) {
      return null;
    }
    return supportFile;
  }

  /**
   * createImagePath
   *
   * @param dir dir
   * @return 文件路径
   * */
  static String createImagePath(String dir) {
    File dirFile = new File(dir);
    if (!dirFile.exists()) {
      dirFile.mkdirs();
    }

    // Name is the current time in milliseconds, so two calls in the same millisecond return the
    // same path.
    return dir + File.separator + System.currentTimeMillis() + ".jpg";
  }

  /**
   * buildUploadPath
   *
   * @param name
   * @param cacheDir
   * @return path
   * */
  public static String buildUploadPath(String name, String cacheDir) {
    return cacheDir + File.separator + "zan_image_uploader" + File.separator + name;
  }

  /**
   * 是否为空或空字符串
   *
   * @param string 字符串
   * @return 是否为空
   * */
  static boolean isBlank(String string) {
    // Only spaces count as blank; tabs and newlines do not.
    return string == null
        || string.length() == 0
        || string.replace(" ", "").length() == 0;
  }

  /**
   * 关闭资源
   *
   * @param closeable closeable
   * */
  public static void closeQuietly(Closeable closeable) {
    if (null != closeable) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignored) {
        ignored.printStackTrace();
      }
    }
  }

  /**
   * 根据文件名获得 bitmap compress format
   * */
  static Bitmap.CompressFormat getCompressFormat(String filePath) {
    Bitmap.CompressFormat format = null;

    // Null for a missing or unlisted extension, and for listed extensions other than png, webp,
    // jpeg and jpg.
    String suffix = getFileExtension(filePath);
    if (null == suffix) {
      return null;
    }
    if (suffix.equals("png")) {
      format = Bitmap.CompressFormat.PNG;
    } else if (suffix.equals("webp")) {
      format = Bitmap.CompressFormat.WEBP;
    } else if (suffix.equals("jpeg") || suffix.equals("jpg")) {
      format = Bitmap.CompressFormat.JPEG;
    }
    return format;
  }
}
