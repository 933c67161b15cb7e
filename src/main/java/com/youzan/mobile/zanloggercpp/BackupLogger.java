/*
 * Passes a backup request to the native logger as a JSON string.
 */
package com.youzan.mobile.zanloggercpp;

import android.os.Looper;

import com.youzan.mobile.zanloggercpp.backup.BackupArchive;

/**
 * 负责backup文件，备份log数据
 */
public class BackupLogger {

    private static NativeLogger nativeLogger;

    public static int backup(BackupArchive archive) {
        // Throws on the main thread; returns -1 when no native logger is set.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("backup action can not running in Main Thread!!!");
        }
        return nativeLogger == null ? -1 : nativeLogger.doBackup(archive.toJson().toString());
    }

}
