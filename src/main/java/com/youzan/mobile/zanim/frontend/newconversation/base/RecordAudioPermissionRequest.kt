package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.MotionEvent
import android.view.View
import e.a.a_2
import java.lang.ref.WeakReference

//权限请求
internal class RecordAudioPermissionRequest(
        target: BaseConversationFragment,
        private val v: View,
        private val e: MotionEvent) : a_2 {
    /**
     * Held weakly so a pending request does not keep the fragment alive. The View and MotionEvent
     * are kept alongside.
     */
    private val target: WeakReference<BaseConversationFragment> = WeakReference(target)
    override fun a() {
        this.target.get()?.requestPermissions(
                recordAudioPermissions,
                recordAudioRequestCode)
    }

    override fun b() {
    }
}
