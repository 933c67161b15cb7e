/*
 * RxJava error consumer that shows each throwable's message as a long toast on the context
 * supplied at construction.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Context
import android.widget.Toast
import io.reactivex.functions.Consumer

class ErrorToastConsumer(private val context: Context) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showError(t)
    }

    private fun showError(e: Throwable) {
        Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
    }
}
