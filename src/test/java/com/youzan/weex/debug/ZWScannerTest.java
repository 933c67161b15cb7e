package com.youzan.weex.debug;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Weex debug scanner: what a scanned text leads to. */
@RunWith(RobolectricTestRunner.class)
public class ZWScannerTest {

    /** A phone link (an opaque URI) is neither a devtool link nor a bundle: the scanner asks for a handler. */
    @Test
    public void aScannedPhoneLinkShowsTheHandlerHint() {
        ZWDebugTool.scanHandler = null;
        ZWScannerActivity scanner = Robolectric.buildActivity(ZWScannerActivity.class).create().get();
        scanner.onText("tel:10086");
        assertEquals("请设置ZWDebugTool.setScanHandler", ShadowToast.getTextOfLatestToast());
    }
}
