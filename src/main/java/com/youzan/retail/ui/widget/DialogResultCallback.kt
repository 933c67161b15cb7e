/*
 * Declares a callback that receives a dialog fragment's integer result code.
 */
package com.youzan.retail.ui.widget

import android.support.v4.app.DialogFragment

interface DialogResultCallback {
    fun onDialogResult(resultCode: Int, fragment: DialogFragment)
}
