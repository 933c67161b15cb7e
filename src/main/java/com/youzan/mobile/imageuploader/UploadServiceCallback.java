package com.youzan.mobile.imageuploader;

import java.util.ArrayList;

/**
 * 上传回调
 * UploadServiceCallback
 */

public interface UploadServiceCallback {

    /**
     * 全部完成
     * @param filePaths
     */
    void onAllComplete(ArrayList<String> filePaths);

    /**
     * 进度
     * @param uploadInfo
     */
    void onProgress(UploadInfo uploadInfo);

    /**
     * 完成单个后
     * @param uploadInfo
     */
    void onFileComplete(UploadInfo uploadInfo, QiNiuUploadResponse response);

    /**
     * 发生错误
     * @param uploadInfo
     */
    void onError(UploadInfo uploadInfo);

    /**
     * 取消
     */
    void onCancel(UploadInfo uploadInfo);
}
