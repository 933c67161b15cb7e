/*
 * Immutable upload settings created through Builder. Builder supplies default sizes, retry count,
 * timeout, thread count and hosts taken from UploadZone.defaultZone. The constructor fills gaps: a
 * null backup host falls back to the primary host, and a null key generator is replaced by one
 * built from the file's path.
 */
package com.youzan.mobile.imageuploader.storage;

import java.io.File;

/**
 * UploadOptions
 * All need options
 */

public final class UploadOptions {
    public final UploadHost primaryHost;
    public final UploadHost backupHost;
    public final int blockSize;
    public final int chunkSize;
    public final int retryCount;
    public final int timeoutSeconds;
    public final CacheStore recorder;
    public final KeyGenerator keyGenerator;
    public final int threadCount;

    private UploadOptions(Builder builder) {
        primaryHost = builder.primaryHost;
        // Because of this fallback, backupHost is non-null whenever primaryHost is.
        backupHost = builder.backupHost == null
                ? builder.primaryHost
                : builder.backupHost;
        blockSize = builder.blockSize;
        chunkSize = builder.chunkSize;
        retryCount = builder.retryCount;
        timeoutSeconds = builder.timeoutSeconds;
        recorder = builder.recorder;
        keyGenerator = resolveKeyGenerator(builder.keyGenerator);
        threadCount = builder.threadCount;
    }

    private KeyGenerator resolveKeyGenerator(KeyGenerator keyGenerator) {
        return keyGenerator == null
                ? new KeyGenerator() {
            @Override
            public String generate(String key, File file) {
                // The default key joins the given key, "_._" and the reversed absolute path; key k
                // with path /a/b gives "k_._b/a/".
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        }
                : keyGenerator;
    }

    public static class Builder {
        private CacheStore recorder = null;
        private KeyGenerator keyGenerator = null;
        /**
         * Sizes are in bytes: 262,144 for blocks and 524,288 for chunks.
         */
        private int blockSize = 256 * 1024; /* default: 256KB */
        private int chunkSize = 512 * 1024; /* default: 512KB */
        private int retryCount = 10;        /* default: 10 */
        private int timeoutSeconds = 60;    /* default: 60 */
        private int threadCount = 3;        /* default: 3 */
        private UploadHost primaryHost = UploadZone.defaultZone.primaryHost;
        private UploadHost backupHost = UploadZone.defaultZone.backupHost;

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
