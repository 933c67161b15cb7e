/*
 * Pending camera request: grant launches the camera with the saved photo file, proceed asks again
 * under the photo code, and cancel does nothing.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import permissions.dispatcher.GrantableRequest
import java.io.File
import java.lang.ref.WeakReference

//权限请求
internal class TakePhotoPermissionRequest(
        target: BaseConversationFragment,
        private val photoFile: File) : GrantableRequest {
    private val target: WeakReference<BaseConversationFragment> = WeakReference(target)
    override fun proceed() {
        target.get()?.requestPermissions(cameraPermissions, takePhotoRequestCode)
    }

    override fun cancel() {
    }

    fun grant() {
        target.get()?.launchCamera(photoFile)
    }

}
