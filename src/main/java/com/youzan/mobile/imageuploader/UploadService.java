/*
 * Runs upload jobs from Intents one at a time on the IntentService worker thread. Each Intent with
 * the upload action becomes a ServiceUploadTask that runs synchronously while a partial wake lock
 * keeps the CPU awake. Tasks are registered in a static map keyed by tag, which getTask and
 * removeTask read and change.
 */
package com.youzan.mobile.imageuploader;

import android.app.IntentService;
import android.content.Intent;
import android.os.PowerManager;

import com.youzan.mobile.imageuploader.storage.UploadContext;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadService extends IntentService {
    /**
     * Static, so the tag map outlives any one service instance; ConcurrentHashMap lets threads
     * read and change it without outside locking.
     */
    private static final Map<String, UploadServiceCallback> tasks = new ConcurrentHashMap<>();
    private PowerManager.WakeLock wakeLock;
    private UploadContext uploadContext;

    public UploadService() {
        // The action string also becomes the name of the IntentService worker thread.
        super(getUploadAction());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored.
        if (intent == null || !getUploadAction().equals(intent.getAction())) {
            return;
        }
        ServiceUploadTask task = createJob(intent);
        if (task != null) {
            // The lock is acquired only if it is not already held, and released once the task's
            // run returns.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            task.run();
            //noinspection MissingPermission
            wakeLock.release();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UploadUtils.logDebug("UploadService created.");
        // PARTIAL_WAKE_LOCK keeps the CPU running even while the screen may turn off; the tag
        // names the lock.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zanupload.UploadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadUtils.logDebug("UploadService stopped.");
    }

    protected synchronized void removeTask(String tag) {
        tasks.remove(tag);
    }

    ServiceUploadTask createJob(Intent intent) {
        UploadConfig uploadConfig = intent.getParcelableExtra("upload_config");
        // The context is built from the first intent's upload_config and reused for every later
        // intent handled by this service instance.
        if (uploadContext == null) {
            uploadContext = new UploadContext(uploadConfig);
        }
        ServiceUploadTask serviceUploadTask = new ServiceUploadTask(uploadContext);
        try {
            // If start throws IOException the job is dropped, and onHandleIntent does nothing for
            // this intent.
            serviceUploadTask.start(this, intent);
        } catch (IOException e) {
            serviceUploadTask = null;
        }
        return serviceUploadTask;
    }

    protected static UploadServiceCallback getTask(String tag) {
        return tasks.get(tag);
    }

    static String getUploadAction() {
        return "com.youzan.mobile.uploader.UploadService.upload";
    }

    static String getResultAction() {
        return "com.youzan.mobile.uploader.UploadReceiver.result";
    }
}
