/*
 * Locates the update folder <external cache>/update/<apkName> and an APK already downloaded into
 * it. getUpdateDir creates missing levels one mkdir at a time. It returns null if the external
 * cache is unavailable or a directory cannot be made. getUpdateDirPath builds the same path as a
 * string without creating or checking anything.
 */
package com.youzan.apub.updatelib.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

public class CacheDirs {

    @Nullable
    public static File getUpdateDir(@NonNull Context context, @NonNull String apkName) {
        File cacheDir = getExternalCacheDir(context);
        if(cacheDir == null) return null;

        File apkCache = new File(cacheDir,"update");
        if(!apkCache.exists()){
            if(!apkCache.mkdir())return null;
        }
        File apkCacheDir = new File(apkCache, apkName);
        if(!apkCacheDir.exists()){
            if(!apkCacheDir.mkdir())return null;
        }
        return apkCacheDir;
    }

    @Nullable
    public static String getUpdateDirPath(@NonNull Context context, @NonNull String apkName){
        if(getExternalCacheDir(context) == null) return null;

        return new StringBuilder()
                .append(getExternalCacheDir(context))
                .append(File.separator)
                .append("update")
                .append(File.separator)
                .append(apkName)
                .toString();
    }

    @Nullable
    private static File getExternalCacheDir(@NonNull Context context){
        return context.getExternalCacheDir();
    }

    /**
     * Goes through getUpdateDir, so a lookup also creates the folders. It looks there for a file
     * named after HashUtil.md5 of the URL bytes plus .apk, and returns it only if it exists and is
     * non-empty, otherwise null.
     */
    public static File findApkFile(Context context, String url, String name) {
        File dir = getUpdateDir(context,name);
        if(dir == null || !dir.exists())return null;

        File file;
        String fileName = HashUtil.md5(url.getBytes()) + ".apk";
        if (TextUtils.isEmpty(fileName)) {
            fileName = name + ".apk";
        }
        file = new File(dir, fileName);
        if(file.exists()&&file.length()>0)return file;
        return null;
    }
}
