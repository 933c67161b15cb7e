package com.youzan.mobile.zanim.frontend.span

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable span drawn in the link colour but without the underline.
 */
abstract class NoUnderlineSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
