/*
 * Turns update-available events into an update dialog built from the Application context, and
 * ignores the up-to-date and error events. The page variant shows the same dialog and does not use
 * pageName.
 */
package com.youzan.apub.updatelib;

import com.youzan.apub.updatelib.updater.UpdateDialog;

public class UpdateDialogHandler implements UpdateCallback {
    private UpdateParams params;

    UpdateDialogHandler(UpdateParams params) {
        this.params = params;
    }

    @Override
    public void onUpdateAvailable(int packageId, String description, String fileUrl, String versionName, int updateType) {
        new UpdateDialog.UpdateDialogBuilder(params.getApplication())
                .setPackageId(packageId)
                .setDescription(description)
                .setFileUrl(fileUrl)
                .setVersionName(versionName)
                .setForceUpdate(updateType == 1)
                .setTitle("版本更新")
                .setDeviceId(params.getDeviceId())
                .build()
                .show();
    }

    @Override
    public void onPageUpdateAvailable(int packageId, String description, String fileUrl, String versionName, int updateType, String pageName) {
        new UpdateDialog.UpdateDialogBuilder(params.getApplication())
                .setPackageId(packageId)
                .setDescription(description)
                .setFileUrl(fileUrl)
                .setVersionName(versionName)
                .setForceUpdate(updateType == 1)
                .setTitle("版本更新")
                .setDeviceId(params.getDeviceId())
                .build()
                .show();
    }

    @Override
    public void onUpToDate() {
    }

    @Override
    public void onError(Throwable err) {
    }
}
