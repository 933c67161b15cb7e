package com.dornevik.kdt.sticker;

import static org.junit.Assert.assertEquals;

import com.dornevik.kdt.sticker.remote.Sticker;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The IM emotion panel's sticker group: stickers from the server, then a tap on one and on the add button. */
@RunWith(RobolectricTestRunner.class)
public class StickerEmotionManagerTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void stickerGroupLoadsItsStickersAndReportsTaps() throws Exception {
        final List<String> taps = new ArrayList<>();
        StickerEmotionManager panel = new StickerEmotionManager(RuntimeEnvironment.getApplication(), emotion -> taps.add("emoji"));
        panel.setStickerClickListener(new StickerClickListener() {
            @Override
            public void clickAddBtn() {
                taps.add("add");
            }

            @Override
            public void clickSticker(Sticker sticker) {
                taps.add(sticker.getPicUrl());
            }
        });
        panel.setUp();
        final StickerEmotionGroup group = (StickerEmotionGroup) panel.emotionGroups.get(panel.emotionGroups.size() - 1);
        assertEquals(panel.emotionGroups.size(), panel.emotionIndicator.size());
        Idle.until(() -> group.getItems(0).size() == 3);

        group.onItemClick(null, null, 1, 2L);
        group.onItemClick(null, null, 2, StickerEmotionPadAdapter.Companion.getAddBtnIndex());
        assertEquals("[https://img.example/sticker/2.gif, add]", taps.toString());
    }
}
