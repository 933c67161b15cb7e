/*
 * Caches upload responses on disk as Gson JSON in a DiskLruCache with one value per entry. Entries
 * are keyed by UploadUtils.buildCacheKey from the local file's content hash, the key and the
 * ignore flag. Reads and writes give null or false when the key is blank, for example when the
 * file does not exist. There is one instance. getInstance replaces its config on every call, but
 * the disk cache is opened only once, on first access, using the config current at that moment.
 */
package com.youzan.mobile.imageuploader;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Local Cache
 */

public class UploadCache {

  com.jakewharton.disklrucache.DiskLruCache diskCache;
  UploadConfig config;

  private static class SingletonHolder {
    private static final UploadCache INSTANCE = new UploadCache();
  }

  private UploadCache(){

  }

  public static UploadCache getInstance(UploadConfig config){
    final UploadCache cache = UploadCache.SingletonHolder.INSTANCE;
    // Replacing the config after the disk cache is open has no effect on its directory, version or
    // size.
    cache.config = config;
    return cache;
  }

  public QiNiuUploadResponse getCachedResponse(String localPath, String key, boolean ignore){
    final String cacheKey = UploadUtils.buildCacheKey(localPath, key, ignore);

    if (UploadUtils.isBlank(cacheKey)) {
      return null;
    }

    com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
    try {
      // A missing entry returns null without error.
      snapshot = this.getDiskCache().get(cacheKey);
      if (null == snapshot) {
        return null;
      }
      // value
      String resp = snapshot.getString(0);
      // Index 0 is the only value slot, matching the valueCount of 1 used when opening.
      return parseResponse(resp);
    } catch (IOException e) {
      // 读取失败, 关闭 snapshot
      if (snapshot != null){
        UploadUtils.closeQuietly(snapshot);
      }
    }

    return null;
  }

  public boolean putCachedResponse(String localPath, String key, QiNiuUploadResponse response, boolean ignore){
    com.jakewharton.disklrucache.DiskLruCache.Editor editor = null;
    OutputStream os = null;

    try {
      String cacheKey = UploadUtils.buildCacheKey(localPath, key, ignore);
      if (UploadUtils.isBlank(cacheKey)) {
        return false;
      }
      editor = getDiskCache().edit(cacheKey);
      os = editor.newOutputStream(0);
      os.write(toJson(response).getBytes());
      os.flush();
      os.close();
      // Committing makes the entry visible to get. The catch aborts the edit so a partial write is
      // discarded.
      editor.commit();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      if (editor != null) {
        try {
          editor.abort();
        } catch (IOException ignored) {
        }
      }
      return false;
    } finally {
      // This runs even after the stream was closed in the try block, so the stream may be flushed
      // and closed twice.
      if (os != null){
        try{
          os.flush();
          os.close();
        } catch (IOException e){
          e.printStackTrace();
        }
      }
    }
  }

  private com.jakewharton.disklrucache.DiskLruCache getDiskCache() throws IOException{
    if (diskCache == null){
      // The cache is stored in cacheDir/zan_image_uploader/upload_cache. In DiskLruCache, changing
      // the cache version makes existing entries unreadable.
      diskCache = com.jakewharton.disklrucache.DiskLruCache.open(
          this.toFile(UploadUtils.buildUploadPath("upload_cache", this.config.getCacheDir())),
          this.config.getCacheVersion(), 1, this.config.getMaxCacheSize());
    }
    return diskCache;
  }

  private File toFile(String path){
    return new File(path);
  }

  private QiNiuUploadResponse parseResponse(String response){
    Gson gson = new Gson();
    return gson.fromJson(response, QiNiuUploadResponse.class);
  }

  private String toJson(QiNiuUploadResponse obj){
    Gson gson = new Gson();
    return gson.toJson(obj);
  }
}
