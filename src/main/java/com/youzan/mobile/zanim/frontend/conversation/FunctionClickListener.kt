/*
 * Adapts a Kotlin function to View.OnClickListener, passing each clicked view to it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.View

internal class FunctionClickListener(
        private val function: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
