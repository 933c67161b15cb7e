package com.dornevik.mars.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.img.ImagePagerActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods share screen the web bridge opens: reward rate, pictures and share text from the server; copying the text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShareFragmentTest extends Shop {

    /** The share screen of the goods as the web bridge opens it, once its share text with the goods link is in. */
    private static ShareFragment shown(String alias) throws Exception {
        Shop.signIn();
        final ShareFragment fragment = ShareFragment_.builder().build();
        ShareInfo info = new ShareInfo();
        info.alias = alias;
        info.link = "https://h5.shopmall.example/wscgoods/detail/" + alias;
        info.rate = -1;
        fragment.setShareInfo(info);
        fragment.showAsActivity();
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(host.getComponent().getClassName()).asSubclass(Activity.class), host).setup();
        Idle.until(() -> fragment.shareTextEdit.getText().toString().contains("【购买链接】" + info.link));
        return fragment;
    }

    @Test
    public void shareCardComesFromTheServerAndItsTextIsCopied() throws Exception {
        final ShareFragment fragment = shown("2fk8m1q9zr4x");
        assertTrue(fragment.rateText.getText().toString().endsWith("%"));
        assertTrue(fragment.picOneLayout.isShown());
        assertTrue(fragment.shareTextEdit.getText().toString().contains("云南小粒咖啡豆"));

        // once the goods picture is in, the card is drawn into the poster, whose preview then opens
        Idle.until(() -> fragment.goodsImage.getDrawable() != null);
        Bitmap poster = ((BitmapDrawable) fragment.posterImage.getDrawable()).getBitmap();
        assertEquals(fragment.shareCardLayout.getHeight(), poster.getHeight());
        fragment.contentLayout.performClick();
        assertEquals(ImagePagerActivity_.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());

        fragment.shareTextEdit.setText("改过的文案");
        fragment.copyShareText();
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("改过的文案", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享文案已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTextOfAGoodsWithACouponHasTheOriginalPriceTheCouponAndTheAfterCouponPrice() throws Exception {
        final ShareFragment fragment = shown("3hq2n7w5tv1c");
        String text = fragment.shareTextEdit.getText().toString();
        assertTrue(text, text.startsWith("【新人满30减10】\u2757\ufe0f手冲咖啡滤杯套装\n【原价】¥99\n【劵后价】¥59\n"));
        assertTrue(fragment.activityLayout.isShown());
    }

    @Test
    public void aGoodsPictureThatFailsToLoadIsToldInsteadOfAPosterThatNeverComes() throws Exception {
        // a picture the image host no longer has
        server.data().goodsByAlias("0ab3kd7r2uqs").addProperty("image_url", "https://img.example/goods/removed/300004.jpg");
        final ShareFragment fragment = shown("0ab3kd7r2uqs");
        final String failed = fragment.getString(R.string.toast_error_loaded);
        Idle.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void timelineWithThePosterAndAPictureGoesThroughTheGuideWithoutWeChat() throws Exception {
        final ShareFragment fragment = shown("2fk8m1q9zr4x");
        Idle.until(() -> fragment.posterImage.getDrawable() != null);
        fragment.imageOneCheck.performClick(); // the poster and the first picture: the guide, then WeChat
        Shop.tap(fragment.getActivity().getWindow().getDecorView(), fragment.getString(R.string.wechat_timeline));
        final Dialog guide = ShadowDialog.getLatestDialog();
        // WeChat is not installed here: going on from the guide closes it
        Shop.tap(guide.getWindow().getDecorView(), "前往发圈");
        assertFalse(guide.isShowing());
    }
}
