package com.dornevik.mars.business.share.callback;

import com.youzan.share.DownloadListener;

/**
 * Download listener that ignores both events; the WeChat items pass it in as their image source.
 */
public class EmptyShareCallback implements DownloadListener {

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadComplete() {
    }
}
