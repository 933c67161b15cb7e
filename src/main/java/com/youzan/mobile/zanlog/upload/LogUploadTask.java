/*
 * Runs one log upload. When the config allows it, the task either reuses a file URL already cached
 * for its param, or uploads the archive through the LogUploader and then reports the returned URL
 * through a UrlUploader. The Builder collects the dependencies, and build() requires a context and
 * an uploader; if no UrlUploader has been set, build() takes it from ZanLog.getUploadListener().
 * The static tokenCache is shared by every task in the process, so a later task with the same
 * param skips the file upload.
 */
package com.youzan.mobile.zanlog.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanloggercpp.backup.BackupArchive;

import java.util.Hashtable;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class LogUploadTask {
    private Context context;
    private LogUploader uploader;
    private String bundleId;
    private String param;
    private BackupArchive logFile;
    private LogUploader.UrlUploader urlUploader;
    private Gson gson;
    /**
     * Maps a non-empty param to the URL its file was uploaded to; Hashtable is synchronized, so
     * tasks finishing on different threads can write it concurrently.
     */
    private static final Map<String, String> tokenCache = new Hashtable<>();

    private LogUploadTask(Builder builder) {
        this.context = builder.context;
        this.uploader = builder.uploader;
        this.bundleId = builder.bundleId;
        this.param = builder.param;
        this.logFile = builder.logFile;
        this.urlUploader = builder.urlUploader;
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    /**
     * Emits false when uploads are disabled or the uploader emits an empty URL. Example: a first
     * run with param "p" uploads the file, caches its URL and reports it; a second run with "p"
     * goes straight to uploadByUrl with the cached URL.
     */
    public Observable<Boolean> execute() {
        if (!ConfigCenter.getInstance().isEnabled()) {
            return Observable.just(false);
        }
        // A null or empty param bypasses the cache both here and when storing, so such uploads
        // always resend the file.
        if (!TextUtils.isEmpty(param)) {
            String url = tokenCache.get(param);
            if (!TextUtils.isEmpty(url)) {
                return urlUploader.uploadByUrl(url, param);
            }
        }
        return uploader.uploadLogFile(logFile).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String url) {
                // An empty URL, such as the "" a null archive produces in QiNiuLogUploader, ends
                // as false and is not cached.
                if (TextUtils.isEmpty(url)) {
                    return Observable.just(false);
                }
                if (!TextUtils.isEmpty(param)) {
                    // The URL is cached before reporting finishes, so if the report fails, a retry
                    // with the same param reuses the uploaded file.
                    tokenCache.put(param, url);
                }
                return urlUploader.uploadByUrl(url, param);
            }
        });
    }

    public static Builder builder(Context context) {
        // Keeps the application context, so a task never holds on to an Activity.
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private Context context;
        private LogUploader uploader;
        private String bundleId;
        private String param;
        private BackupArchive logFile;
        private LogUploader.UrlUploader urlUploader;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder logFile(BackupArchive logFile) {
            this.logFile = logFile;
            return this;
        }

        public Builder param(String param) {
            this.param = param;
            return this;
        }

        public Builder bundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder uploader(LogUploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public LogUploadTask build() {
            if (context == null)
                throw new RuntimeException("context is null");
            if (uploader == null)
                throw new RuntimeException("uploader is null");
            if (urlUploader == null) {
                urlUploader = ZanLog.getUploadListener();
            }
            return new LogUploadTask(this);
        }
    }
}
