package com.youzan.mobile.zanim.picker.ui

import android.support.v4.app.ActivityCompat
import e.a.b_2
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly, so calls do nothing once it has been collected.
 */
internal class ChoosePictureRequest(target: PickerActivity) : b_2 {

    override fun a() {
        targetRef.get()?.apply {
            ActivityCompat.requestPermissions(this, readStoragePermissions, readStorageRequestCode)
        }
    }

    override fun b() {
        targetRef.get()?.onChoosePictureDenied()
    }

    private val targetRef = WeakReference(target)

}
