package com.youzan.mobile.zanim.frontend.view.imagepreview

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import com.youzan.mobile.zanim.frontend.activity.ViewPhotoActivity

/**
 * Shows one picture of a list full screen in ViewPhotoActivity (extras "url" and
 * "preview_frame"); the builders choose the list and the position (default the first).
 */
class ImagePreview private constructor(private val context: Context?,
                                       private val urls: List<String?>,
                                       private val position: Int,
                                       private val enableDownload: Boolean) {

    fun show() {
        val ctx = context ?: return
        val url = urls.getOrNull(position) ?: return
        ctx.startActivity(Intent(ctx, ViewPhotoActivity::class.java)
                .putExtra("url", url)
                .putExtra("preview_frame", Rect()))
    }

    open class ImagePreviewBuilder(private val context: Context?, private val urls: List<String?>) {
        private var position = 0
        private var enableDownload = true

        fun setPosition(position: Int): ImagePreviewBuilder {
            this.position = position
            return this
        }

        fun setEnableDownload(enable: Boolean): ImagePreviewBuilder {
            this.enableDownload = enable
            return this
        }

        fun build(): ImagePreview = ImagePreview(context, urls, position, enableDownload)

        fun show() = build().show()
    }

    class Builder(context: Context?, urls: List<String?>) : ImagePreviewBuilder(context, urls)
}
