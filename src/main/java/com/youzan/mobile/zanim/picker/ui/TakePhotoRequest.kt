package com.youzan.mobile.zanim.picker.ui

import android.support.v4.app.ActivityCompat
import e.a.b_2
import java.lang.ref.WeakReference

internal class TakePhotoRequest(target: PickerActivity) : b_2 {

    override fun a() {
        targetRef.get()?.apply {
            ActivityCompat.requestPermissions(this, cameraPermissions, cameraRequestCode)
        }
    }

    /**
     * Does nothing here, while the picture request calls onChoosePictureDenied.
     */
    override fun b() {

    }

    private val targetRef = WeakReference(target)

}
