package com.dornevik.mars.business.share.callback;

import com.youzan.share.DownloadListener;

/**
 * Download listener that ignores both outcomes; the WeChat items pass it in as their image source.
 */
public class EmptyShareCallback implements DownloadListener {

    @Override
    public void onDownloadSuccess() {
    }

    @Override
    public void onDownloadFailed() {
    }
}
