/*
 * Pending microphone request for a voice touch: it keeps the view and touch event so that grant
 * can pass them to onVoiceTouch, while proceed asks again and cancel does nothing.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

//权限请求
internal class RecordAudioPermissionRequest(
        target: BaseConversationFragment,
        private val v: View,
        private val e: MotionEvent) : GrantableRequest {
    private val target: WeakReference<BaseConversationFragment> = WeakReference(target)
    override fun proceed() {
        this.target.get()?.requestPermissions(
                recordAudioPermissions,
                recordAudioRequestCode)
    }

    override fun cancel() {
    }

    fun grant() {
        this.target.get()?.onVoiceTouch(v, e)
    }

}
