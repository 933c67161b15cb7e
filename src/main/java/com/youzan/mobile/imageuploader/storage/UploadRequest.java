package com.youzan.mobile.imageuploader.storage;

import com.youzan.mobile.imageuploader.callback.ProgressCallback;
import com.youzan.mobile.imageuploader.http.UploadClient;

import java.util.Map;

/**
 * One file's upload: its extra fields, MIME type, whether it may be compressed, where progress
 * goes, and what may call it off.
 */
public class UploadRequest {

    final Map<String, String> extras;
    final String mimeType;
    final boolean compressible;
    final ProgressCallback progressCallback;
    final UploadClient.CancellationHandler cancellationHandler;

    public UploadRequest(Map<String, String> extras, String mimeType, boolean compressible,
                         ProgressCallback progressCallback, UploadClient.CancellationHandler cancellationHandler) {
        this.extras = extras;
        this.mimeType = mimeType;
        this.compressible = compressible;
        this.progressCallback = progressCallback;
        this.cancellationHandler = cancellationHandler;
    }
}
