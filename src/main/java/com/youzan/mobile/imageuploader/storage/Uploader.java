/*
 * Uploads one file or byte array in a single multipart POST to the primary host. doUpload collects
 * the key, token, extra parameters and an optional CRC32 into a PostData. It then hands that
 * PostData to the UploadClient and forwards progress callbacks to the params' progress handler.
 * upload passes no byte data, so the file supplies both the body and the checksum.
 */
package com.youzan.mobile.imageuploader.storage;

import com.youzan.mobile.imageuploader.UploadResult;
import com.youzan.mobile.imageuploader.http.PostData;
import com.youzan.mobile.imageuploader.http.ProgressHandler;
import com.youzan.mobile.imageuploader.http.RequestParams;
import com.youzan.mobile.imageuploader.http.UploadClient;
import com.youzan.mobile.imageuploader.util.Crc32;

import java.io.File;
import java.io.IOException;

/**
 * Uploader
 * Provide to upload info information
 */

public class Uploader {
    static UploadResult upload(UploadClient uploader, UploadOptions options,
                               File file, String key, UploadToken token,
                               UploadParams uploadParams, UploadClient.CancellationHandler cancellationHandler) {
        // Null data means the payload and checksum both come from the file.
        return doUpload(null, file, key, token, uploadParams, uploader, options, cancellationHandler);
    }

    /**
     * 上传逻辑统一处理
     */
    private static UploadResult doUpload(byte[] data, File file, String key, UploadToken token,
                                         UploadParams uploadParams,
                                         UploadClient httpCall, UploadOptions options,
                                         UploadClient.CancellationHandler cancellationHandler) {
        RequestParams req = new RequestParams();
        PostData formDataBody = new PostData();
        // Without a key, the form file name is "?". A file always replaces either name with its
        // own, while the key parameter itself is still sent.
        if (key != null) {
            req.put("key", key);
            formDataBody.fileName = key;
        } else {
            formDataBody.fileName = "?";
        }
        if (file != null) {
            formDataBody.fileName = file.getName();
        }
        req.put("token", token.token);
        // Null upload params fall back to UploadParams.defaultParams().
        final UploadParams actualParams = uploadParams == null
                ? UploadParams.defaultParams() : uploadParams;

        req.putAll(actualParams.params);
        if (actualParams.checkCrc) {
            long crc32 = 0;
            boolean crcKnown = true;
            if (file != null) {
                try {
                    // If the file read fails, no crc32 is sent.
                    crc32 = Crc32.ofFile(file);
                } catch (IOException e) {
                    // When the file cannot be read, crcKnown becomes false and no crc32 field is
                    // sent.
                    e.printStackTrace();
                    crcKnown = false;
                }
            } else {
                // With no file, the checksum is taken over the in-memory bytes.
                crc32 = Crc32.ofBytes(data);
            }
            if (crcKnown) {
                // The checksum is sent as a decimal string, such as "123456789".
                req.put("crc32", "" + crc32);
            }
        }
        formDataBody.data = data;
        formDataBody.file = file;
        formDataBody.mimeType = actualParams.mimeType;
        formDataBody.params = req;
        // Only the primary host's URI is used here, and the client's result is returned directly.
        return httpCall.multipartPost(
                key,
                options.primaryHost.uri.toString(),
                formDataBody,
                new ProgressHandler() {
                    @Override
                    public void onProgress(long progress, long total) {
                        // Progress and total are passed through unchanged to the params' handler.
                        actualParams.progressHandler.update(progress, total);
                    }
                },
                cancellationHandler);
    }
}
