/*
 * Runs conversation actions that need runtime permissions. Each check function acts at once when
 * the permissions are held; otherwise it stores a pending request, then either shows a rationale
 * with it or asks the system directly. The system's answer must be passed to
 * onRequestPermissionsResult, which finds the stored request by its code and calls grant or
 * cancel. Pending requests live in top-level variables, one per kind, shared by every fragment and
 * replaced on each new check. Video recording keeps no request and shows no rationale.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.Manifest
import android.content.pm.PackageManager

import android.os.Build
import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.io.File

/**
 * Request codes 0 to 4 must stay distinct, because onRequestPermissionsResult tells the actions
 * apart only by code.
 */
private val chooseRecordRequestCode = 1
val choosePictureRequestCode = 0
val createTempFileRequestCode = 2
val takePhotoRequestCode = 4


val readStoragePermissions =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
/**
 * Video recording needs all four permissions, and a result counts as granted only if every one of
 * them was.
 */
private val chooseRecordPermissions =
        arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
val writeStoragePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
val recordAudioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
/**
 * Typed as GrantableRequest so that rationale functions can call proceed or cancel, while
 * onRequestPermissionsResult casts back to reach grant. They are not cleared after a result is
 * handled.
 */
private var _choosePictureRequest: GrantableRequest? = null
private var _createTempFileRequest: GrantableRequest? = null
private var _takePhotoRequest: GrantableRequest? = null
val recordAudioRequestCode = 3
private var _recordAudioRequest: GrantableRequest? = null
fun BaseConversationFragment.takePhotoWithPermissionCheck(photoFile: File) {
    if (PermissionUtils.hasSelfPermissions(this.activity, *cameraPermissions)) {
        launchCamera(photoFile)
    } else {
        // The request holds the fragment weakly, so a request left in this variable does not keep
        // the fragment alive.
        _takePhotoRequest = TakePhotoPermissionRequest(this, photoFile)
        // When a rationale is due, the rationale function receives the request, and permission is
        // asked only if it calls proceed, which uses the same code.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *cameraPermissions)) {
            _takePhotoRequest?.let { showCameraRationale(it) }
        } else {
            this.requestPermissions(
                    cameraPermissions,
                    takePhotoRequestCode)
        }
    }
}

fun BaseConversationFragment.choosePictureWithPermissionCheck(view: View) {
    if (PermissionUtils.hasSelfPermissions(this.activity, *readStoragePermissions)) {
        openMediaPicker(view)
    } else {
        _choosePictureRequest = ChoosePicturePermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *readStoragePermissions)) {
            _choosePictureRequest?.let { showReadStorageRationale(it) }
        } else {
            this.requestPermissions(
                    readStoragePermissions,
                    choosePictureRequestCode)
        }
    }
}

fun BaseConversationFragment.createTemporaryFileForTakePhotoWithPermissionCheck(view: View) {
    // From API 19 on, the write-storage permission is not checked at all; the check and request
    // path runs only on API 18 and below.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
        takePhoto(view)
    } else if (PermissionUtils.hasSelfPermissions(this.activity, *writeStoragePermissions)) {
        takePhoto(view)
    } else {
        _createTempFileRequest = CreateTempFilePermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *writeStoragePermissions)) {
            _createTempFileRequest?.let { showStorageRationale(it) }
        } else {
            this.requestPermissions(
                    writeStoragePermissions,
                    createTempFileRequestCode)
        }
    }
}

fun BaseConversationFragment.chooseRecordWithPermissionCheck() {
    // No pending request is stored here, so a denial has no follow-up, and a grant is handled by
    // code 1 in onRequestPermissionsResult.
    if (PermissionUtils.hasSelfPermissions(this.activity, *chooseRecordPermissions)) {
        startVideoRecord()
    } else {
        this.requestPermissions(
                chooseRecordPermissions, chooseRecordRequestCode)
    }
}

fun BaseConversationFragment.recordAudioWithPermissionCheck(v: View, e: MotionEvent) {
    if (PermissionUtils.hasSelfPermissions(this.activity, *recordAudioPermissions)) {
        onVoiceTouch(v, e)
    } else {
        // The view and touch event are kept so that, once permission is granted, onVoiceTouch
        // receives the same touch.
        _recordAudioRequest = RecordAudioPermissionRequest(this, v, e)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *recordAudioPermissions)) {
            _recordAudioRequest?.let { showRecordAudioRationale(it) }
        } else {
            this.requestPermissions(recordAudioPermissions,
                    recordAudioRequestCode)
        }
    }
}

/**
 * Routes a permission result to the request waiting under its code: when every permission asked
 * for was granted, the waiting action runs; otherwise the request is cancelled.
 */
fun BaseConversationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Empty results, as when the request is interrupted, count as denied, and in the
    // four-permission video case one denial is enough to deny.
    val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    when (requestCode) {
        // If no request is stored for the code, or the stored one is of another type, nothing
        // happens.
        takePhotoRequestCode -> (_takePhotoRequest as? TakePhotoPermissionRequest)?.let { if (granted) it.grant() else it.cancel() }
        choosePictureRequestCode -> (_choosePictureRequest as? ChoosePicturePermissionRequest)?.let { if (granted) it.grant() else it.cancel() }
        createTempFileRequestCode -> (_createTempFileRequest as? CreateTempFilePermissionRequest)?.let { if (granted) it.grant() else it.cancel() }
        recordAudioRequestCode -> (_recordAudioRequest as? RecordAudioPermissionRequest)?.let { if (granted) it.grant() else it.cancel() }
        // A denial for video recording does nothing.
        chooseRecordRequestCode -> if (granted) startVideoRecord()
    }
}
