package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.View
import e.a.a_2
import java.lang.ref.WeakReference

//权限请求
internal class ChoosePicturePermissionRequest(
        target: BaseConversationFragment,
        private val view: View) : a_2 {
    /**
     * Held weakly so a pending request does not keep the fragment alive. Once collected, both
     * callbacks do nothing.
     */
    private val target: WeakReference<BaseConversationFragment> = WeakReference(target)
    override fun a() {
        this.target.get()?.requestPermissions(
                readStoragePermissions,
                choosePictureRequestCode)
    }

    override fun b() {
        this.target.get()?.showStorageReadDenied()
    }
}
