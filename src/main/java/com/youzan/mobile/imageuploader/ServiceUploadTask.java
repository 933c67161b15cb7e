/*
 * Runs one upload task that the service started from an Intent. Each BaseUploadTask hook (file
 * completed, file failed, all completed, progress, interrupted) is reported in one of two ways. If
 * an UploadServiceCallback is registered under the task's name, it is called on the main thread.
 * Otherwise a local broadcast is sent. completedFiles collects the original paths finished so far
 * and goes into every UploadInfo, together with the startTime fixed at construction. start must
 * run before any hook, because every broadcast method reads params and service.
 */
package com.youzan.mobile.imageuploader;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.imageuploader.storage.UploadContext;
import com.youzan.mobile.imageuploader.storage.UploadError;
import com.youzan.mobile.imageuploader.util.MainThreadPoster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片上传任务
 */
public class ServiceUploadTask extends BaseUploadTask {
  protected ServiceUploadTaskParams params = null;
  protected UploadService service;
  /**
   * Grows as files finish; it is shared by every UploadInfo built after that point.
   */
  private final ArrayList<String> completedFiles = new ArrayList<String>();
  private final long startTime = new Date().getTime();
  private String tag;

  public ServiceUploadTask(UploadContext context) {
    super(context);
  }

  /**
   * The extras read are "taskParameters" for the file list and limits, "is_private" for
   * useAuthToken, "cache_key" for domain and "need_cache" for cacheEnabled. The boolean extras
   * default to false, and domain keeps its inherited value when "cache_key" is absent.
   */
  protected void start(UploadService service, Intent intent) throws IOException{
    this.service = service;
    params = intent.getParcelableExtra("taskParameters");

    setFiles(params.getFiles());
    // maxRetries takes params.getMaxRetries() when positive, otherwise 1.
    maxRetries = (params.getMaxRetries() > 0) ? params.getMaxRetries() : 1;
    useAuthToken = intent.getBooleanExtra("is_private", false);

    if (intent.hasExtra("cache_key")) {
      domain = intent.getStringExtra("cache_key");
    }
    tag = params.getTag();
    cacheEnabled = intent.getBooleanExtra("need_cache", false);

    // This passes the retry count straight from params, not the clamped maxRetries value, together
    // with the thread limit.
    setTargetSize(params.getMaxRetries(), params.getMaxThreads());
  }

  @Override protected void onFileCompleted(UploadFile file, UploadResult response) {
    broadcastFileComplete(file, response);
  }

  @Override protected void onFileFailed(UploadFile file, UploadError error) {
    broadcastError(error);
  }

  /**
   * The loop runs over responses.size() and pairs each index with files, so files must hold at
   * least as many entries as responses.
   */
  @Override protected void onAllCompleted(List<UploadFile> files, List<UploadResult> responses) {
    ArrayList<String> filesCompleted = new ArrayList<String>();
    int total = responses.size();
    for (int i=0; i < total; i++) {
      UploadFile file = files.get(i);
      filesCompleted.add(file.getOriginalPath());
    }
    broadcastAllComplete(filesCompleted);
  }

  @Override protected void onProgress(long uploadedBytes, long totalBytes) {
    broadcastProgress(uploadedBytes, totalBytes);
  }

  @Override protected void onInterrupted(List<UploadFile> files, List<UploadResult> responses) {
    UploadUtils.logDebug("ServiceUploadTask", "Upload canceled.");
    broadcastCancel();
  }

  /**
   * The task is removed from the service before listeners hear of completion. The callback and the
   * broadcast file list use filesCompleted, while UploadInfo carries completedFiles.
   */
  private void broadcastAllComplete(final ArrayList<String> filesCompleted){
    UploadUtils.logDebug("ServiceUploadTask", "Upload files all complete.");
    service.removeTask(params.getName());

    // Send notification of all files completed
    final UploadInfo uploadInfo = new UploadInfo(params.getName(), startTime,
        uploadedBytes, totalBytes, 0, null, completedFiles, tag);
    BroadcastData data = new BroadcastData()
        .setStatus(BroadcastData.UploadStatus.ALL_COMPLETED)
        .setUploadInfo(uploadInfo)
        .setFilePaths(filesCompleted);
    // The callback is looked up by task name on every event, so one registered after start is
    // still reached.
    final UploadServiceCallback callback = UploadService.getTask(params.getName() );

    if (callback != null){
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                callback.onAllComplete(filesCompleted);
            }
        } );
    } else {
        // 发送 Local Broadcast
        sendBroadcast(data.createIntent());
    }

  }

  private void broadcastFileComplete(final UploadFile file, final UploadResult response) {
    UploadUtils.logDebug(
        "ServiceUploadTask", "File upload complete: "
            + file.getOriginalFile().getName() + ", size:"
            + file.getOriginalFile().length());

    final QiNiuUploadResponse body = response.getResponse();
    // The path is added before UploadInfo is built, so the reported list includes this file.
    completedFiles.add(file.getOriginalPath());
    final UploadInfo uploadInfo = new UploadInfo(params.getName(),
        startTime, uploadedBytes, totalBytes, 0, response.getError(),
        completedFiles, tag);

    BroadcastData data = new BroadcastData()
        .setStatus(BroadcastData.UploadStatus.COMPLETED)
        .setUploadInfo(uploadInfo)
        .setUploadResponse(body);
    final UploadServiceCallback callback = UploadService.getTask(params.getName() );

    if (callback != null){
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                callback.onFileComplete(uploadInfo, body);
            }
        } );
    } else {
        // 发送 Local Broadcast
        sendBroadcast(data.createIntent());
    }

  }

  /**
   * These parameters shadow the inherited byte counters, so progress reports the values passed by
   * onProgress.
   */
  private void broadcastProgress(final long uploadedBytes, final long totalBytes){
      final UploadInfo info = new UploadInfo(params.getName(), startTime,
              uploadedBytes, totalBytes, 0, null, completedFiles, tag);
      BroadcastData data = new BroadcastData()
              .setStatus(BroadcastData.UploadStatus.IN_PROGRESS)
              .setUploadInfo(info);
      final UploadServiceCallback callback = UploadService.getTask(params.getName() );

      if (callback != null){
          MainThreadPoster.post(new Runnable() {
              @Override
              public void run() {
                  callback.onProgress(info);
              }
          } );
      } else {
          // 发送 Local Broadcast
          sendBroadcast(data.createIntent());
      }
  }

  /**
   * The UploadInfo carries this error; the file-failed hook reports through here, and the file
   * itself is not passed on.
   */
  private void broadcastError(final UploadError error) {
    UploadUtils.logDebug(
        "ServiceUploadTask", "Broadcasting error for upload with ID: "
            + params.getName() + ". " + error.message);
    final UploadInfo info = new UploadInfo(params.getName(), startTime,
        uploadedBytes, totalBytes, 0, error, completedFiles,tag);
    BroadcastData data = new BroadcastData()
      .setStatus(BroadcastData.UploadStatus.ERROR)
      .setUploadInfo(info);
    final UploadServiceCallback callback = UploadService.getTask(params.getName());

      if (callback != null){
          MainThreadPoster.post(new Runnable() {
              @Override
              public void run() {
                  callback.onError(info);
              }
          } );
      } else {
          // 发送 Local Broadcast
          sendBroadcast(data.createIntent());
      }
  }

  /**
   * Unlike broadcastAllComplete, the task is removed only after the listener has been notified.
   */
  private void broadcastCancel() {
    UploadUtils.logDebug(
        "ServiceUploadTask", "Broadcasting cancellation for upload with ID: "
            + params.getName());
    final UploadInfo info = new UploadInfo(params.getName(), startTime,
        uploadedBytes, totalBytes, 0, null, completedFiles, tag);
    BroadcastData data = new BroadcastData()
        .setStatus(BroadcastData.UploadStatus.CANCELLED)
        .setUploadInfo(info);
    final UploadServiceCallback callback = UploadService.getTask(params.getName());

    if (callback != null){
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel(info);
            }
        } );
    } else {
        // 发送 Local Broadcast
        sendBroadcast(data.createIntent());
    }
    service.removeTask(params.getName());
  }

  /**
   * A local broadcast reaches only receivers registered in this app's process, through the
   * application context.
   */
  private void sendBroadcast(Intent data){
      LocalBroadcastManager.getInstance(
              service.getApplicationContext())
              .sendBroadcast(data);
  }
}
