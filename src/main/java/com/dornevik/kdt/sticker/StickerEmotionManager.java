package com.dornevik.kdt.sticker;

import android.content.Context;
import android.support.annotation.Keep;

import com.dornevik.kdt.sticker.emotion.R;
import com.youzan.mobile.zaninput.EmotionPanel;
import com.youzan.mobile.zaninput.OnEmotionSelectedListener;

/**
 * The IM emotion panel with a custom-sticker group after the built-in emoji groups. Taps on a
 * sticker or on the group's add button go to the sticker click listener.
 */
@Keep
public class StickerEmotionManager extends EmotionPanel {

    private final Context context;
    private StickerEmotionGroup stickerGroup;
    private StickerClickListener stickerClickListener;

    public StickerEmotionManager(Context context, OnEmotionSelectedListener emotionSelectedListener) {
        super(context, emotionSelectedListener);
        this.context = context;
    }

    /**
     * Adds the sticker group with its tab icon; the group loads its stickers as it is made.
     */
    @Override
    protected void beforeEmojiGroupCreated() {
        stickerGroup = new StickerEmotionGroup(context);
        stickerGroup.setOnEmotionUpdateListener(this);
        if (stickerClickListener != null) {
            stickerGroup.setOnStickerClickListener(stickerClickListener);
        }
        emotionGroups.add(stickerGroup);
        emotionIndicator.add(R.drawable.zaninput_add);
    }

    public void setStickerClickListener(StickerClickListener listener) {
        this.stickerClickListener = listener;
        if (stickerGroup != null) {
            stickerGroup.setOnStickerClickListener(listener);
        }
    }

    /**
     * Loads the stickers again, e.g. after one was added.
     */
    public void refreshSticker() {
        if (stickerGroup != null) {
            stickerGroup.refreshSticker();
        }
    }
}
