/*
 * Displays each error's message as a long Toast using the stored Context, then hands that toast to
 * VdsAgent.showToast whenever VdsAgent.isRightClass returns true for Toast.show.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.widget.Toast
import com.growingio.android.sdk.agent.VdsAgent
import io.reactivex.functions.Consumer

internal class ToastErrorHandler(private val context: Context) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
      val toast = Toast.makeText(context, t.message, Toast.LENGTH_LONG)
      toast.show()
      if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
        VdsAgent.showToast(toast)
      }
    }
}
