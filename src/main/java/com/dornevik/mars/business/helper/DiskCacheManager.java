/*
 * Stores Java-serialized objects in a DiskLruCache, keyed by the MD5 hex digest of the caller's
 * key. The constructor opens the cache in the external cache directory when one is usable,
 * otherwise in the internal one, with a 10 MB limit and the app's version code. put writes through
 * an editor into value slot 0 and commits. getObject reads slot 0 through a snapshot and
 * deserializes it. If opening fails, cache stays null and every later call returns null or does
 * nothing.
 */
package com.dornevik.mars.business.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.cache.disk.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCacheManager {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private final long maxSize = 10 * 1024 * 1024;
    private DiskLruCache cache;

    public DiskCacheManager(Context context, String dirName) {
        try {
            if (cache != null) {
                cache.close();
                cache = null;
            }
            int appVersion = getAppVersion(context);
            // The 1 means one value per entry, which is why reads and writes both use index 0. An
            // IOException here leaves cache null.
            cache = DiskLruCache.open(getDiskCacheDir(context, dirName), appVersion, 1, maxSize);
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns null when there is no cache or edit throws. A non-null editor must be committed or
     * aborted by the caller.
     */
    public DiskLruCache.Editor getEditor(String key) {
        DiskLruCache.Editor editor = null;
        if (cache != null) {
            try {
                String diskKey = hashKeyForDisk(key);
                editor = cache.edit(diskKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return editor;
    }

    /**
     * The key is hashed before the null check. The result is null when there is no cache or the
     * read fails.
     */
    public DiskLruCache.Snapshot getSnapshot(String key) {
        String diskKey = hashKeyForDisk(key);
        if (cache != null) {
            try {
                return cache.get(diskKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void put(String key, Object data) {
        DiskLruCache.Editor editor = null;
        try {
            editor = getEditor(key);
            // With no editor, the write is skipped without any error.
            if (editor == null) return;
            OutputStream os = editor.newOutputStream(0);
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(os);
                oos.writeObject(data);
                oos.flush();
                // The commit happens only after the whole object is written and flushed. An
                // IOException instead leads to abort, so a partly written value is not committed.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing oos already closes os beneath it, so this second close serves only the
                // case where the ObjectOutputStream constructor threw.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            // This outer catch handles failures of newOutputStream, which happen before any stream
            // exists.
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a missing entry or for any read or deserialization error.
     */
    public <T> T getObject(String key) {
        InputStream is = openInputStream(key);
        if (is == null) return null;
        ObjectInputStream ois = null;
        T result = null;
        try {
            ois = new ObjectInputStream(is);
            // The cast is unchecked because of erasure. A stored object of another type is not
            // caught here and throws ClassCastException where the caller assigns the result.
            result = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private InputStream openInputStream(String key) {
        DiskLruCache.Snapshot snapshot = getSnapshot(key);
        if (snapshot == null) return null;
        return snapshot.getInputStream(0);
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;

        // The internal cache directory is used when external storage is not mounted and is
        // removable, or when getExternalCacheDir returns null.
        if ((!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable())
                || context.getExternalCacheDir() == null) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = context.getExternalCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Always yields 32 lowercase hex characters, two per digest byte.
     */
    public String hashKeyForDisk(String key) {
        MessageDigest cacheKey = null;
        try {
            cacheKey = MessageDigest.getInstance("MD5");
            cacheKey.reset();
            cacheKey.update(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ignored) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digest = cacheKey.digest();
        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < digest.length; offset++) {
            int every = digest[offset] & 0xff;
            // Bytes below 16 are padded, so 0x0a becomes "0a" rather than "a" and the length stays
            // fixed.
            if (Integer.toHexString(every).length() == 1) {
                buf.append("0").append(Integer.toHexString(every));
            } else {
                buf.append(Integer.toHexString(every));
            }
        }
        return buf.toString();
    }

    private int getAppVersion(Context context) {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
