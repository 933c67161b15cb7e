/*
 * Context extensions that copy text to the clipboard, choosing the modern or legacy clipboard
 * service by API level, and that convert dp to pixels.
 */
package com.youzan.mobile.zanim.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

fun Context.copyTextToClipBoard(text: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is the fixed string "label"; only the text matters to a paste.
        val clip = ClipData.newPlainText("label", text)
        clipboard.primaryClip = clip
    } else {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
        clipboard.text = text
    }
}

fun Context.dip2Px(dp: Float): Int {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
    // 0.5 = 28.0, so the result is 28.
    return (dp * scale + 0.5f).toInt()
}
