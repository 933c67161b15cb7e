/*
 * Builds every on-disk location the cache uses under <external
 * storage>/spider_porval/<appPackage>/, such as the custom config file, the file record, and the
 * preload, script and image folders. The root is fixed when the class loads. appPackage starts as
 * spider_man and becomes the app's package name only after setPackageName, so any path fetched
 * before that call points at a different folder.
 */
package com.youzan.spiderman.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件夹路径统一管理
 */
public class FilePath {
    public static final String TAG = FilePath.class.getSimpleName();
    private static String rootDir = Environment.getExternalStorageDirectory() + File.separator;
    private static String folderName = "spider_porval";
    private static String baseDir = String.format("%s%s", rootDir, folderName);
    private static String appPackage = "spider_man";

    public static String getCustomConfigPath() {
        return String.format("%s%s%s%s%s", baseDir, File.separator, appPackage, File.separator, "custom_config");
    }

    /**
     * Joins the directory's absolute path and the file name with the platform separator.
     */
    public static String joinPath(File dir, String fileName) {
        return String.format("%s%s%s", dir.getAbsolutePath(), File.separator, fileName);
    }

    public static void setPackageName(Context context) {
        appPackage = context.getPackageName();
    }

    public static String getFileInfoRecordPath() {
        return String.format("%s%s%s%s%s", baseDir, File.separator, appPackage, File.separator, "file_info_record");
    }


    /**
     * 预加载资源路径
     */
    public static String getPreloadPath() {
        return String.format("%s%s%s%s%s", baseDir, File.separator, appPackage, File.separator, "preload");
    }

    /**
     * 脚本下载等路径
     */
    public static String getScriptPath() {
        return String.format("%s%s%s%s%s", baseDir, File.separator, appPackage, File.separator, "script");
    }

    /**
     * 图片资源路径
     */
    public static String getImgPath() {
        return String.format("%s%s%s%s%s", baseDir, File.separator, appPackage, File.separator, "img");
    }


    public static String getAppDir() {
        return String.format("%s%s%s", baseDir, File.separator, appPackage);
    }


    public static String getAbortedDirName() {
        return "aborted_dir";
    }

    public static String getAbortedPath() {
        // Returns a new path on each call, <baseDir>/<appPackage>/<millis>_aborted_dir, because
        // the current millisecond time is placed before the aborted_dir name.
        return String.format("%s%s%s%s%s_%s", baseDir, File.separator, appPackage, File.separator, System.currentTimeMillis(), getAbortedDirName());
    }
}
