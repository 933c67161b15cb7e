/*
 * A TextWatcher that MultiLineWithNumberEditText forwards its edit text's change callbacks to.
 */
package com.youzan.retail.ui.widget.input

import android.text.TextWatcher

interface EditListener : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
}
