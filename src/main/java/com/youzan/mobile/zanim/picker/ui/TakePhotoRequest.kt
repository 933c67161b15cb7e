/*
 * Mirrors ChoosePictureRequest for the camera: proceeding asks again for camera permission through
 * a weak activity reference, while cancelling does nothing.
 */
package com.youzan.mobile.zanim.picker.ui

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class TakePhotoRequest(target: PickerActivity) : PermissionRequest {

    override fun proceed() {
        targetRef.get()?.apply {
            ActivityCompat.requestPermissions(this, cameraPermissions, cameraRequestCode)
        }
    }

    override fun cancel() {

    }

    private val targetRef = WeakReference(target)

}
