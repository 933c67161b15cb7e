/*
 * Public entry point that passes setup and forced checks to the shared UpdateWorker. initialize
 * queues the worker's start task, which builds the params and API client. enableForceUpdate queues
 * a check with quick forced download. The worker runs tasks one at a time in order, so
 * enableForceUpdate should follow initialize.
 */
package com.youzan.apub.updatelib;

import android.content.Context;
import android.support.annotation.DrawableRes;

/**
 *Check new apk version, if exist, will download and intall automatically.
 */
public class UpdateBuilder {

    private UpdateWorker worker;

    private static class InstanceHolder {
        private static UpdateBuilder INSTANCE = new UpdateBuilder();
    }

    public static UpdateBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdateBuilder() {
        // Getting the worker here creates it on first use, which also gives the worker executor
        // its main-thread handler.
        worker = UpdateWorker.getInstance();
    }

    /**
     * @param application 应用程序的application
     */

    public UpdateBuilder initialize(Context application, String appKey,
                                    String baseUrl, String urlPath,
                                    String channel) {
        worker.startUpdateCheck(application, appKey, baseUrl, urlPath, channel);
        return this;
    }

    /**
     * @param application 应用程序的application
     * @param isSilentUpdate 能否静默更新
     */
    public UpdateBuilder initializeWithSilentUpdate(Context application, String appKey,
                                    String baseUrl, String urlPath,
                                    String channel,
                                                    boolean isSilentUpdate,
                                                    @DrawableRes int iconRes) {
        // The silent-update flag is written to shared preferences and the icon is kept in memory
        // before the check starts.
        UpdateConfig.getInstance()
                .setSilentUpdateSupported(application, isSilentUpdate)
                .setIconRes(iconRes);
        return initialize(application, appKey, baseUrl, urlPath, channel);
    }

    public void enableForceUpdate() {
        worker.checkAndDownload(true);
    }

}
