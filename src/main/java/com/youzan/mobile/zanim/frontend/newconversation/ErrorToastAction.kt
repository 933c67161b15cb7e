/*
 * Callback taking a Context that shows the stored error's message as a short toast.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Context
import android.widget.Toast

class ErrorToastAction(private val presenter: DkfConversationPresenter,
                       private val error: Throwable) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        showToast(context)
    }

    private fun showToast(context: Context) {
        // The toast is built from presenter.app rather than from the context argument.
        Toast.makeText(presenter.app, error.message, Toast.LENGTH_SHORT).show()
    }

}
