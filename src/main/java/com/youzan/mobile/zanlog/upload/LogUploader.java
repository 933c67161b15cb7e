/*
 * Two-step upload contract: push an archive and emit its URL, then report that URL with a param.
 */
package com.youzan.mobile.zanlog.upload;

import com.youzan.mobile.zanloggercpp.backup.BackupArchive;

import rx.Observable;

public interface LogUploader {
    Observable<String> uploadLogFile(BackupArchive logFile);

    interface UrlUploader {
        Observable<Boolean> uploadByUrl(String fileUrl, String param);
    }
}
