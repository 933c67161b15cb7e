/*
 * Wraps the read storage request behind a rationale dialog: proceeding asks Android for the
 * permission with the storage request code, and cancelling reports the denial to the activity.
 */
package com.youzan.mobile.zanim.picker.ui

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class ChoosePictureRequest(target: PickerActivity) : PermissionRequest {

    override fun proceed() {
        targetRef.get()?.apply {
            ActivityCompat.requestPermissions(this, readStoragePermissions, readStorageRequestCode)
        }
    }

    override fun cancel() {
        targetRef.get()?.onChoosePictureDenied()
    }

    private val targetRef = WeakReference(target)

}
