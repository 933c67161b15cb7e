/*
 * Callbacks that StickerEmotionGroup fires when its add button or a sticker is tapped.
 */
package com.dornevik.kdt.sticker

import android.support.annotation.Keep
import com.dornevik.kdt.sticker.remote.Sticker

@Keep
interface StickerClickListener {
    fun clickAddBtn()

    fun clickSticker(sticker: Sticker)
}
