package com.youzan.mobile.imageuploader.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra form fields of an upload ("x:" fields), whether to send the CRC32 of the file, its MIME
 * type, and where progress goes.
 */
public final class UploadParams {

    public final Map<String, String> params;
    public final boolean checkCrc;
    public final String mimeType;
    public final ProgressUpdater progressHandler;

    public UploadParams(Map<String, String> params, String mimeType, boolean checkCrc, ProgressUpdater progressHandler) {
        this.params = params == null ? new HashMap<String, String>() : params;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler == null ? new ProgressUpdater() {
            @Override
            public void update(long progress, long total) {
            }
        } : progressHandler;
    }

    public static UploadParams defaultParams() {
        return new UploadParams(null, null, false, null);
    }

    public interface ProgressUpdater {
        void update(long progress, long total);
    }
}
