/*
 * Maps a sound file name from a push message to an integer code, with a null or empty name meaning
 * CLOSE and an unknown name falling back to DEFAULT.
 */
package com.dornevik.mars.business.push

import android.text.TextUtils

/**
 * 通知过来的声音类型
 */
object SoundType {
    const val TRADE = 0
    const val CASHIER = 1
    const val DEFAULT = 2
    const val SILENT = 3
    const val CLOSE = 4

    /**
     * 根据声音名字得到声音类型
     *
     * @param sound 声音名称
     * @return 声音代码
     */
    @JvmStatic
    fun toSoundCode(sound: String?): Int {
        // Example: "cashier_human_voice.mp3" gives CASHIER, which is 1.
        return if (TextUtils.isEmpty(sound)) CLOSE else when (sound) {
            "trade_human_voice.mp3" -> TRADE
            "cashier_human_voice.mp3" -> CASHIER
            "default.mp3" -> DEFAULT
            "silent.mp3" -> SILENT
            "close" -> CLOSE
            else -> DEFAULT
        }
    }
}
