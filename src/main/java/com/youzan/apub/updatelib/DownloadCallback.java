package com.youzan.apub.updatelib;

import java.io.File;

public interface DownloadCallback {

    /**
     * 处理下载文件成功的事件回调
     *
     * @param file 下载文件对应的本地file
     */
    void onSuccess(File file);

    /**
     * 处理错误事件
     *
     * @param err 错误Throwable
     */
    void onError(Throwable err);

    /**
     * 通知下载进度
     *
     * @param current 已经下载的字节数
     * @param total   总字节数
     */
    void onProgress(long current, long total);
}
