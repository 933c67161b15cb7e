/*
 * Supplies the two attachment entries of the conversation toolbox, album and camera. Each entry
 * sends its click to the host fragment's permission-checked helpers. Both entries log the same
 * camera click event.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.choosePictureWithPermissionCheck
import com.youzan.mobile.zanim.frontend.newconversation.base.createTemporaryFileForTakePhotoWithPermissionCheck
import com.youzan.mobile.zanim.trackEvent

/**
 *  附件入口工具提供者
 */


class AttachmentMenuProvider(val host: BaseConversationFragment) : ToolBoxProvider {

    override fun getItems(): List<ToolBoxItem> {
        // The list is built again on each call, with album first and then camera.
        return listOf(
            ToolBoxItem("相册", R.drawable.zanim_ic_album, clickListener = { view, context ->
                trackEvent(context, ZimEventNames.cameraClick)
                host.choosePictureWithPermissionCheck(view)
            })
            ,
            ToolBoxItem("拍摄", R.drawable.zanim_ic_camera, clickListener = { view, context ->
                trackEvent(context, ZimEventNames.cameraClick)
                if (context.packageManager!!.hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA)) {
                    host.createTemporaryFileForTakePhotoWithPermissionCheck(view)
                } else {
                    Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        )
    }
}
