/*
 * Carries update-check results, download progress and install steps between parts of the library
 * as in-process LocalBroadcastManager intents on three actions. The public broadcast methods pack
 * a numeric type or status and its fields into extras. registerStateListener and
 * registerDownloadListener wrap a caller's UpdateCallback or DownloadCallback in a receiver that
 * turns those extras back into method calls. registerUpdateStateReceiver turns the UPDATE_STATE
 * statuses into reporting, download and install work. Caller receivers live in one map keyed by a
 * caller-chosen string, guarded by the synchronized register and unregister methods, and a single
 * process-wide instance holds that map.
 */
package com.youzan.apub.updatelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.HashMap;

/**
 * 局部广播发射器
 */
public class UpdateBroadcaster {
    /**
     * Receivers registered for callers, keyed by the caller's string. State and download listeners
     * share this map, so registering either kind under a key first unregisters whatever receiver
     * that key already held.
     */
    private HashMap<String, BroadcastReceiver> receivers = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private static UpdateBroadcaster INSTANCE = new UpdateBroadcaster();
    }

    public static UpdateBroadcaster getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdateBroadcaster() {

    }

    /**
     * Sends response type 2. The Throwable goes in as a Serializable extra, which the state
     * receiver casts back before calling onError. Types on this action are 1 for update available,
     * 2 for error, 3 for up to date and 4 for a page update.
     */
    public void broadcastError(Context context, Throwable e) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 2);
        intent.putExtra("result_exception", e);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastUpToDate(Context context) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 3);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 1 carries the package id, description, file URL, version and update type, which
     * registerStateListener's receiver reads back under the same keys.
     */
    public void broadcastUpdateAvailable(Context context,
                                         int packageId,
                                         String desc,
                                         String urlPath,
                                         String version,
                                         int updateType) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 1);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_description", desc);
        intent.putExtra("result_file_url", urlPath);
        intent.putExtra("result_version", version);
        intent.putExtra("result_update_type", updateType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same fields as type 1 plus the page name, sent as type 4 so the receiver routes it to
     * onPageUpdateAvailable.
     */
    public void broadcastPageUpdateAvailable(Context context,
                                         int packageId,
                                         String desc,
                                         String urlPath,
                                         String version,
                                         int updateType, String pageName) {
        Intent intent = new Intent("CHECK_RESULT_STATE");
        intent.putExtra("result_response_type", 4);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_description", desc);
        intent.putExtra("result_file_url", urlPath);
        intent.putExtra("result_version", version);
        intent.putExtra("result_update_type", updateType);
        intent.putExtra("result_page_name", pageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Any receiver already stored under key is unregistered before a new one is made, so one key
     * never leaves two live receivers on this action. LocalBroadcastManager.sendBroadcast delivers
     * on the main thread, so the callback methods run there.
     */
    public synchronized void registerStateListener(Context context, final UpdateCallback callback,
                                                   String key) {
        if (receivers.get(key) != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receivers.get(key));
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing type reads as 0 and matches no branch, so such intents are ignored.
                // Missing numeric fields read as 0 and missing strings as null.
                int type = intent.getIntExtra("result_response_type", 0);
                if (type == 1) {
                    int packageId = intent.getIntExtra("result_packageid", 0);
                    String desc = intent.getStringExtra("result_description");
                    String urlPath = intent.getStringExtra("result_file_url");
                    String version = intent.getStringExtra("result_version");
                    int updateType = intent.getIntExtra("result_update_type", 0);
                    callback.onUpdateAvailable(packageId, desc, urlPath, version, updateType);
                } else if (type == 4) {
                    int packageId = intent.getIntExtra("result_packageid", 0);
                    String desc = intent.getStringExtra("result_description");
                    String urlPath = intent.getStringExtra("result_file_url");
                    String version = intent.getStringExtra("result_version");
                    int updateType = intent.getIntExtra("result_update_type", 0);
                    String pageName = intent.getStringExtra("result_page_name");
                    callback.onPageUpdateAvailable(packageId, desc, urlPath, version, updateType, pageName);
                } else if (type == 2) {
                    Throwable throwable = (Throwable) intent.getSerializableExtra("result_exception");
                    callback.onError(throwable);
                } else if (type == 3) {
                    callback.onUpToDate();
                }
            }
        };
        // The map entry is overwritten before registering, so a later unregisterStateListener with
        // the same key removes this receiver.
        receivers.put(key, receiver);
        IntentFilter filter = new IntentFilter("CHECK_RESULT_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * An unknown key returns without touching LocalBroadcastManager. Otherwise the entry is
     * dropped from the map and its receiver unregistered, whichever register method stored it.
     */
    public synchronized void unregisterStateListener(Context context, String key) {
        BroadcastReceiver receiver = receivers.get(key);
        if (receiver == null) {
            return;
        }
        receivers.remove(key);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Status 0 on the UPDATE_STATE action, with the package id. registerUpdateStateReceiver
     * answers status 0 by sending a user-cancel report for that id.
     */
    public void broadcastUpdateStarted(Context context, int versionId) {
        Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 0);
        intent.putExtra("result_packageid", versionId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status 1: the receiver saves the package id and version as the pending install, then starts
     * the download from url.
     */
    public void broadcastDownloadRequested(Context context, int packageId,
                                           String version, String url) {
        Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 1);
        intent.putExtra("result_file_url", url);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_version", version);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status 2: the receiver hands the package id, version and apk_path file path to
     * UpdateWorker.installApk.
     */
    public void broadcastDownloadCompleted(Context context, int packageId, String version, String filePath) {
        Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 2);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_version", version);
        intent.putExtra("apk_path", filePath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 监听更新状态.
     */
    void registerUpdateStateReceiver(final Context context) {
        // Unlike the caller listeners, this receiver is not put in the receivers map, and each
        // call registers one more receiver. startUpdateCheck calls it once each time it runs.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // An intent without a status extra reads as 0 and takes the user-cancel branch; a
                // missing package id reads as 0.
                final int status = intent.getIntExtra("status", 0);
                final int packageId = intent.getIntExtra("result_packageid", 0);
                if (status == 0) {
                    // The cancel report is built and sent on the worker executor's thread instead
                    // of inside onReceive.
                    UpdateWorkerExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Client and params are read from UpdateWorker when the task runs;
                            // they are set by startUpdateCheck.
                            UpdateReporter reporter = new UpdateReporter(
                                    UpdateWorker.getInstance().getClient(),
                                    UpdateWorker.getInstance().getParams());
                            reporter.reportUserCancel(packageId);
                        }
                    });
                } else if (status == 1) {
                    final String version = intent.getStringExtra("result_version");
                    final String url = intent.getStringExtra("result_file_url");
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            UpdateReporter reporter = new UpdateReporter(
                                    UpdateWorker.getInstance().getClient(),
                                    UpdateWorker.getInstance().getParams());
                            // The package id and version are saved as the pending install before
                            // the download starts, so reportUpdateSuccess can match them against
                            // the app version on a later start.
                            reporter.saveFilePath(packageId, version);
                            DownloadNotifier notifier = new DownloadNotifier(
                                    UpdateWorker.getInstance().getClient(),
                                    UpdateWorker.getInstance().getParams());
                            notifier.startDownload(packageId, version, url);
                        }
                    });
                } else if (status == 2) {
                    String apkPath = intent.getStringExtra("apk_path");
                    String version = intent.getStringExtra("result_version");
                    // installApk queues the install on the worker executor itself.
                    UpdateWorker.getInstance().installApk(packageId, version, apkPath);
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.youzan.mobile.update.UPDATE_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * On the DOWNLAOD action, an intent with neither an exception nor a progress extra means
     * success, and the download receiver reads apk_path from it.
     */
    void broadcastApkPath(Context context, String apkPath) {
        Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("apk_path", apkPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * In the download receiver an exception extra takes priority over every other field.
     */
    void broadcastDownloadError(Context context, Throwable throwable) {
        Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("result_exception", throwable);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver treats a missing progress as -1, which means completion, and this is the only
     * method here that sets the progress extra.
     */
    void broadcastDownloadProgress(Context context, long downloded, long totalLength) {
        Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("result_download_progress", downloded);
        intent.putExtra("result_download_total", totalLength);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Handles keys as registerStateListener does and shares its map. A null listener still gets a
     * receiver, which returns without doing anything.
     */
    public synchronized void registerDownloadListener(Context context,
                                                      final DownloadCallback listener, String key) {
        if (receivers.get(key) != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receivers.get(key));
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener == null) {
                    return;
                }
                Throwable throwable = (Throwable) intent.getSerializableExtra("result_exception");
                if (throwable != null) {
                    listener.onError(throwable);
                } else {
                    // Example: broadcastDownloadProgress(ctx, 512, 2048) gives progress 512, so
                    // onProgress(512, 2048) is called. broadcastApkPath leaves the extra out, so
                    // progress reads -1 and onSuccess gets a File for apk_path.
                    long progress = intent.getLongExtra("result_download_progress", -1);
                    if (progress == -1) {
                        String apkPath = intent.getStringExtra("apk_path");
                        listener.onSuccess(new File(apkPath));
                    } else {
                        long total = intent.getLongExtra("result_download_total", -1);
                        listener.onProgress(progress, total);
                    }
                }
            }
        };
        receivers.put(key, receiver);
        IntentFilter filter = new IntentFilter("com.youzan.mobile.update.DOWNLAOD");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

}
