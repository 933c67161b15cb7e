/*
 * Uploads a list of files one after another with an upload token and reports each step through the
 * abstract hooks that subclasses implement. run() fetches a token, compresses every file that has
 * no cached response while summing the bytes to send, then walks the list by fileIndex, serving
 * cached responses where allowed and uploading the rest through the UploadContext. A token expiry
 * clears the token cache, refetches and retries the same file, while any other failure ends the
 * task through onFileFailed. Progress is reported as bytes across the whole list, and
 * onAllCompleted gets the results only when no file aborted the loop.
 */
package com.youzan.mobile.imageuploader;

import com.youzan.mobile.imageuploader.callback.ProgressCallback;
import com.youzan.mobile.imageuploader.storage.QiniuTokenProvider;
import com.youzan.mobile.imageuploader.storage.UploadContext;
import com.youzan.mobile.imageuploader.storage.UploadError;
import com.youzan.mobile.imageuploader.storage.UploadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class BaseUploadTask implements Runnable {

    /**
     * Bounds both the token fetch attempts in fetchToken and the token-expiry retries per file in
     * run. It starts at 0 unless set before run, and at 0 fetchToken makes no request at all.
     */
    protected int maxRetries;
    protected UploadConfig config;
    protected boolean cacheEnabled;
    /**
     * Sum of the sizes of the files that will really be sent, compressed or original, fixed by
     * calculateTotalBytes before any upload; uploadedBytes grows by each finished file so progress
     * is measured against the whole list.
     */
    protected long totalBytes;
    protected long uploadedBytes;
    /**
     * Picks which token provider call fetchToken uses, and is passed to every cache lookup, store
     * and clear, so auth-token and access-token entries are kept apart.
     */
    protected boolean useAuthToken;
    /**
     * First choice for the cache key; config.getDomain() is used when this is blank, and null when
     * both are blank.
     */
    protected String domain;
    protected final UploadContext uploadContext;
    /**
     * The list must support set(), because compressFile writes each entry back after attaching its
     * compressed file.
     */
    private List<UploadFile> files;
    /**
     * results and fileIndex are never reset by run, so running the same instance again continues
     * after the last finished file and appends to the same list.
     */
    private List<UploadResult> results = new ArrayList<>();
    private String uploadToken;
    private int fileIndex;
    /**
     * Fallback compression size, used only when the file's own width and height are not both above
     * 40 and these two both are.
     */
    private float targetHeight;
    private float targetWidth;
    /**
     * Checked once before the token is fetched and again before each file; stop() clears it.
     */
    protected boolean running = true;

    public BaseUploadTask(UploadContext context) {
        uploadContext = context;
        config = context.getConfig();
        useAuthToken = false;
    }

    protected void setFiles(List<UploadFile> files) {
        this.files = files;
    }

    public void setTargetSize(int width, int height) {
        this.targetHeight = height;
        this.targetWidth = width;
    }

    public void run() {
        UploadUtils.logDebug("start a upload task");
        UploadCallbacks.notifyAllComplete();
        uploadedBytes = 0;
        totalBytes = 0;
        // An empty or null list is reported as a failure with a null file rather than as a
        // completion, so onFileFailed must accept null.
        if (files == null || files.size() < 1) {
            UploadUtils.logDebug("Upload an empty list!");
            UploadCallbacks.notifyFileComplete("upload_list_empty");
            onFileFailed(null, UploadError.emptyListError());
            return;
        }
        // A task stopped before it starts skips the token request and hands the untouched lists to
        // onInterrupted.
        if (!running) {
            UploadUtils.logDebug("Task is been set Interrupt!");
            onInterrupted(files, results);
            return;
        }
        // On a first run uploadToken is still null here, so a null after fetchToken means every
        // attempt failed, or that none was made because maxRetries is 0.
        fetchToken();
        if (uploadToken == null) {
            UploadUtils.logDebug("Request upload token failed");
            UploadCallbacks.notifyFileComplete("upload_token_error");
            onFileFailed(files.get(0), UploadError.tokenError());
            return;
        }
        int maxProgress = files.size();
        boolean aborted = false;
        boolean shouldUseCache = shouldUseCache();
        String compressPath;
        // Must come before the loop: besides summing sizes it compresses each non-cached file and
        // stores it on the UploadFile, and getCompressedPath below reads that stored file.
        calculateTotalBytes(shouldUseCache);
        UploadCallbacks.notifyFileError("file count:" + files.size() + "," +
                "total bytes:" + totalBytes);
        // The retry counter is only reset when a file is served from cache
        int curRetry = 0;
        QiNiuUploadResponse response;
        while (running && fileIndex < maxProgress) {
            UploadFile file = files.get(fileIndex);
            // Only token expiry increments curRetry. With maxRetries 2, the same file is attempted
            // at curRetry 0, 1 and 2, then reported through onFileFailed and the task aborts.
            if (curRetry > maxRetries) {
                UploadCallbacks.notifyFileComplete("upload_token_error");
                onFileFailed(file, UploadError.tokenError());
                aborted = true;
                break;
            }
            // A cached response counts only when it has data. The result gets this file's index so
            // responses can later be sorted back into list order through compareTo.
            if (shouldUseCache) {
                response = getCachedResponse(file.getOriginalPath());
                if (response != null && response.getData() != null) {
                    response.setIndex(fileIndex);
                    UploadResult result = new UploadResult(file.getName(),
                            UploadError.fromCache(), response);
                    results.add(result);
                    UploadUtils.logDebug("response from cache");
                    UploadCallbacks.notifyFileCancel("upload_from_cache");
                    onFileCompleted(file, result);
                    fileIndex++;
                    curRetry = 0;
                    continue;
                }
            }

            compressPath = file.getCompressedPath();
            // Each request carries its own progress callback, which adds this file's bytes to
            // those of the files already finished.
            UploadRequest request = createRequest(file);
            UploadResult result = requestUpload(compressPath, file.getName(), request);
            if (result != null && result.getError() != null) {
                boolean shouldRetry;
                if (result.getError().isTokenExpired()) {
                    // Token过期, 重新获取后重试
                    uploadToken = null;
                    UploadUtils.logDebug("Token timeout, request new token");
                    // clearCache gets the same useAuthToken flag as the fetch, so the cache of the
                    // token type in use is cleared before fetchToken runs again.
                    new QiniuTokenProvider(config).clearCache(useAuthToken);
                    fetchToken();
                    if (uploadToken == null) {
                        // A failed refetch also clears running, then reports the token error on
                        // the current file and aborts.
                        stop();
                        UploadCallbacks.notifyFileComplete("upload_token_error_auth_again");
                        onFileFailed(file, UploadError.tokenError("request token retry failed"));
                        aborted = true;
                        break;
                    }
                    shouldRetry = true;
                } else if (!result.getError().isSuccess() || result.getResponse() == null) {
                    if (result.getError() != null) {
                        UploadCallbacks.notifyFileComplete(result.getError().toString());
                        onFileFailed(file, result.getError());
                    } else {
                        UploadCallbacks.notifyFileComplete("upload_error_unknown");
                        onFileFailed(file, UploadError.unknownError());
                    }
                    aborted = true;
                    break;
                } else {
                    UploadUtils.logDebug("File upload success");
                    // The response is stamped with its list position, onFileCompleted runs before
                    // the result joins the list, and the response is cached under the original
                    // path only when caching applies.
                    result.getResponse().setIndex(fileIndex);
                    onFileCompleted(file, result);
                    results.add(result);
                    if (shouldUseCache()) {
                        cacheResponse(file.getOriginalPath(), result.getResponse());
                    }
                    shouldRetry = false;
                }
                // A retry leaves fileIndex unchanged so the same file is uploaded again with the
                // new token; the curRetry check at the top of the loop bounds these retries.
                if (shouldRetry) {
                    curRetry++;
                } else {
                    fileIndex++;
                }
            } else {
                // A null result, or one with no error object, is treated as an empty response and
                // aborts the task.
                UploadCallbacks.notifyFileComplete("upload_response_empty");
                onFileFailed(file, UploadError.emptyResponseError());
                aborted = true;
                break;
            }
        }
        UploadUtils.logDebug("File upload all complete");
        // When the loop ends because running turned false, aborted stays false, so onAllCompleted
        // still fires with the results gathered so far.
        if (!aborted) {
            onAllCompleted(files, results);
            UploadCallbacks.notifyFileStart("File:" + files.size() + ", result:" + results.size());
        }
    }

    protected void stop() {
        this.running = false;
    }

    private UploadResult requestUpload(String compressPath, String name, UploadRequest request) {
        return uploadContext.upload(compressPath, name, uploadToken, request);
    }

    /**
     * Each update reports uploadedBytes plus this file's bytes, and when the file reaches its
     * expected size that size is added to uploadedBytes. With files of 100 and 200 bytes (total
     * 300), updates of 50 and 100 give 50/300 and 100/300, then uploadedBytes is 100 and a
     * second-file update of 80 gives 180/300.
     */
    private UploadRequest createRequest(final UploadFile file) {
        return new UploadRequest(file.getExtras(), file.getMimeType(), file.isCompressible()
                , new ProgressCallback() {
            @Override
            public void onProgressUpdate(long size, long expectedSize) {
                long prog = uploadedBytes + size;
                onProgress(prog, totalBytes);
                if (size == expectedSize) {
                    uploadedBytes += expectedSize;
                }
            }
        }, null);
    }

    /**
     * Files whose cached response has data are left out of the total and are not compressed; every
     * other file is compressed now and the size of the resulting file is added.
     */
    private void calculateTotalBytes(boolean shouldUseCache) {
        if (files == null) {
            return;
        }
        int count = files.size();
        boolean skipFile;
        for (int i = 0; i < count; i++) {
            File file;
            UploadFile uploadFile = files.get(i);
            QiNiuUploadResponse response;
            skipFile = (shouldUseCache)
                    && (response = getCachedResponse(uploadFile.getOriginalPath())) != null
                    && response.getData() != null;
            if (!skipFile) {
                file = compressFile(uploadFile, i);
                totalBytes += file.length();
            }
        }

        UploadUtils.logDebug("File totally bytes is:" + totalBytes);
    }

    /**
     * Only paths that UploadUtils gives a compress format for are compressed, into a new path
     * under the storage directory; any other path, or a compression that returns null, falls back
     * to the original path. The size is the file's own width and height when both exceed 40, else
     * the target size when both exceed 40, else 1024 by 768, so a 30 by 500 file with a target of
     * 800 by 600 gets 800 by 600.
     */
    private File compressFile(UploadFile file, int index) {
        String compressPath;
        File compressedFile;
        if (UploadUtils.getCompressFormat(file.getOriginalAbsolutePath()) != null) {
            compressPath =
                    UploadUtils.createImagePath(UploadUtils.buildUploadPath("image_compress", config.getStorageDir()));
            float width = 1024;
            float height = 768;
            if (file.getHeight() > 40 && file.getWidth() > 40) {
                width = file.getWidth();
                height = file.getHeight();
            } else if (targetWidth > 40 && targetHeight > 40) {
                width = targetWidth;
                height = targetHeight;
            }
            compressPath = ImageCompressor.compress(file.getOriginalPath(), compressPath, width,
                    height);
            if (compressPath == null) {
                compressPath = file.getOriginalPath();
            }
        } else {
            compressPath = file.getOriginalPath();
        }
        compressedFile = new File(compressPath);
        file.setCompressedFile(compressedFile);
        files.set(index, file);
        UploadUtils.logDebug("File convert finish, path is:" + compressPath);
        return compressedFile;
    }

    /**
     * With a shared cache, cacheEnabled alone decides; otherwise responses are only cached and
     * read on the access-token path.
     */
    private boolean shouldUseCache() {
        if (config.isCacheShared()) {
            return cacheEnabled;
        } else {
            return cacheEnabled && !useAuthToken;
        }
    }

    /**
     * Makes up to maxRetries attempts and stops at the first non-null token, with the provider
     * call chosen by useAuthToken. A token already held is kept, since the loop runs only while
     * uploadToken is null.
     */
    private void fetchToken() {
        int tries = 0;
        while (tries < maxRetries && uploadToken == null) {
            if (useAuthToken) {
                uploadToken = new QiniuTokenProvider(config).fetchTokenByKdt();
            } else {
                uploadToken = new QiniuTokenProvider(config).fetchTokenByAccessToken();
            }
            tries++;
        }
    }

    /**
     * The key is derived the same way as in getCachedResponse; the two must stay in step or stored
     * responses will never be found.
     */
    private void cacheResponse(String filePath, QiNiuUploadResponse response) {
        String key;
        if (!UploadUtils.isBlank(domain)) {
            key = domain;
        } else if (!UploadUtils.isBlank(config.getDomain())) {
            key = config.getDomain();
        } else {
            key = null;
        }
        UploadCache uploadCache = UploadCache.getInstance(config);
        uploadCache.putCachedResponse(filePath, key, response, useAuthToken);
    }

    private QiNiuUploadResponse getCachedResponse(String filePath) {
        String key;
        if (!UploadUtils.isBlank(domain)) {
            key = domain;
        } else if (!UploadUtils.isBlank(config.getDomain())) {
            key = config.getDomain();
        } else {
            key = null;
        }
        UploadCache uploadCache = UploadCache.getInstance(config);
        return uploadCache.getCachedResponse(filePath, key, useAuthToken);
    }


    /**
     * Receives the bytes sent so far across all files, and totalBytes.
     */
    protected abstract void onProgress(long status, long total);

    /**
     * Called at most once per run, since every failure path returns or breaks; the file is null
     * when the list was empty.
     */
    protected abstract void onFileFailed(UploadFile file, UploadError error);

    protected abstract void onFileCompleted(UploadFile file, UploadResult result);

    protected abstract void onAllCompleted(List<UploadFile> file, List<UploadResult> result);

    /**
     * Called only when running was already false before the token fetch.
     */
    protected abstract void onInterrupted(List<UploadFile> file, List<UploadResult> result);

}
