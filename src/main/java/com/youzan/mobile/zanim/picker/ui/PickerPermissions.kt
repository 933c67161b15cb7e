/*
 * Top-level permission data and activity extensions that gate choosing pictures and taking photos
 * behind runtime permissions. Each check either runs the action at once, shows a rationale holding
 * a request object that can ask again, or asks Android directly, whose answer returns to the
 * activity with request code 5 or 6.
 */
package com.youzan.mobile.zanim.picker.ui

import android.Manifest
import android.content.Context
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal val readStoragePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
/**
 * Codes 5 and 6 keep storage and camera results apart when the activity receives them.
 */
internal const val readStorageRequestCode = 5

internal val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
internal const val cameraRequestCode = 6

fun PickerActivity.choosePictureWithPermissionCheck() {

    // The Context overload checks granted permissions, the Activity overload the rationale.
    if (PermissionUtils.hasSelfPermissions(this as Context, *readStoragePermissions)) {
        choosePicture()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *readStoragePermissions)) {
        showRationaleForChoosePicture(ChoosePictureRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, readStoragePermissions, readStorageRequestCode)
    }
}

fun PickerActivity.takePhotoWithPermissionCheck(){

    if(PermissionUtils.hasSelfPermissions(this as Context, *cameraPermissions)){
        takePhoto()
    }else if(PermissionUtils.shouldShowRequestPermissionRationale(this, *cameraPermissions)){
        showRationaleForTakePhoto(TakePhotoRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, cameraPermissions, cameraRequestCode)
    }

}
