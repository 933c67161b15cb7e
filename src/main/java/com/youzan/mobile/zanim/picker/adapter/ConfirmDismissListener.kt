/*
 * Dialog button listener that only dismisses the dialog it belongs to.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.content.DialogInterface

internal object ConfirmDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
