/*
 * Pending read-storage request for picking a picture: proceed asks again, cancel shows the denial
 * message, and grant opens the media picker. Each acts only while the fragment can still be
 * reached.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

//权限请求
internal class ChoosePicturePermissionRequest(
        target: BaseConversationFragment,
        private val view: View) : GrantableRequest {
    private val target: WeakReference<BaseConversationFragment> = WeakReference(target)
    override fun proceed() {
        this.target.get()?.requestPermissions(
                readStoragePermissions,
                choosePictureRequestCode)
    }

    override fun cancel() {
        this.target.get()?.showStorageReadDenied()
    }

    fun grant() {
        this.target.get()?.openMediaPicker(view)
    }

}
