/*
 * Pending write-storage request for creating the photo's temporary file: proceed asks again with
 * the same code, grant calls takePhoto with the saved view, and cancel does nothing.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

//权限请求
internal class CreateTempFilePermissionRequest(
        target: BaseConversationFragment,
        private val view: View) : GrantableRequest {
    private val target: WeakReference<BaseConversationFragment> = WeakReference(target)
    override fun proceed() {
        this.target.get()?.requestPermissions(
                writeStoragePermissions,
                createTempFileRequestCode)
    }

    override fun cancel() {
    }

    fun grant() {
        this.target.get()?.takePhoto(view)
    }

}
