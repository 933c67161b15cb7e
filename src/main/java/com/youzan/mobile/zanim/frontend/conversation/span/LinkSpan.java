/*
 * Abstract clickable span that paints its text in one fixed colour with no underline; subclasses
 * supply onClick.
 */
package com.youzan.mobile.zanim.frontend.conversation.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(0xff3c8dff);
        tp.setUnderlineText(false);
    }
}
