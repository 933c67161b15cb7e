package com.youzan.hotpatch.http;

/**
 * Callbacks of the patch client's calls; they run on the main thread.
 */
public class HttpCallback {

    /** Answer of a JSON call: onSuccess gets the envelope's data, onFailure the error. */
    public interface ResponseCallback<T> {
        <M> void onSuccess(M model);

        void onFailure(Throwable error);
    }

    /** End of a file download. */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }
}
