package com.youzan.mobile.imageuploader.storage;

import com.youzan.mobile.imageuploader.HttpClientManager;
import com.youzan.mobile.imageuploader.UploadConfig;
import com.youzan.mobile.imageuploader.UploadResult;
import com.youzan.mobile.imageuploader.http.UploadClient;

import java.io.File;

/**
 * What an upload task works with: the config, the HTTP client and the upload options.
 */
public class UploadContext {

    private final UploadConfig config;
    private final UploadOptions options = new UploadOptions.Builder().build();

    public UploadContext(UploadConfig config) {
        this.config = config;
    }

    public UploadConfig getConfig() {
        return config;
    }

    /**
     * Uploads the file at path under the key name with the token; progress goes to the request's
     * callback.
     */
    public UploadResult upload(String path, String name, String token, final UploadRequest request) {
        UploadParams.ProgressUpdater progress = new UploadParams.ProgressUpdater() {
            @Override
            public void update(long uploaded, long total) {
                if (request.progressCallback != null) {
                    request.progressCallback.onProgressUpdate(uploaded, total);
                }
            }
        };
        UploadParams params = new UploadParams(request.extras, request.mimeType, true, progress);
        UploadClient client = new UploadClient(HttpClientManager.getInstance().getClient(config));
        return Uploader.upload(client, options, new File(path), name, new UploadToken(token), params,
                request.cancellationHandler);
    }
}
