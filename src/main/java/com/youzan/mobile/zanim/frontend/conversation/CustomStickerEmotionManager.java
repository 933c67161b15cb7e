/*
 * Sticker manager whose base emoji-group setup hook runs only when the IM factory reported
 * isNotUser at construction; without a factory instance the hook is skipped.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import android.content.Context;
import android.support.annotation.Keep;

import com.dornevik.kdt.sticker.StickerEmotionManager;
import com.youzan.mobile.zanim.ImFactory;
import com.youzan.mobile.zaninput.OnEmotionSelectedListener;

@Keep
public class CustomStickerEmotionManager extends StickerEmotionManager {
    private boolean fromSideB = false;

    public CustomStickerEmotionManager(Context context, OnEmotionSelectedListener emotionSelectedListener) {
        super(context, emotionSelectedListener);
        ImFactory imFactory = ImFactory.getInstance();
        // The flag is read once, so a later change to the factory has no effect on this instance.
        if (imFactory != null) {
            fromSideB = imFactory.isNotUser();
        }
    }

    @Override
    protected void beforeEmojiGroupCreated() {
        if (fromSideB) {
            super.beforeEmojiGroupCreated();
        }
    }
}
