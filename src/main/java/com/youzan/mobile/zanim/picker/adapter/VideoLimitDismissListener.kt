/*
 * Button listener for the video limit dialog; a click only dismisses that dialog.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.content.DialogInterface

internal object VideoLimitDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
