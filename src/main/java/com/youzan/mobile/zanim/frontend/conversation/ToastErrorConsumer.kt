/*
 * Shows each stream error's message as a long Toast in the given context, then passes the same
 * toast to VdsAgent.showToast when VdsAgent.isRightClass returns true for Toast's show signature.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.widget.Toast
import com.growingio.android.sdk.agent.VdsAgent
import io.reactivex.functions.Consumer

/**
 * The Context is held for as long as this consumer is alive.
 */
internal class ToastErrorConsumer(private val context: Context) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
      val toast = Toast.makeText(context, t.message, Toast.LENGTH_LONG)
      toast.show()
      if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
        VdsAgent.showToast(toast)
      }
    }
}
