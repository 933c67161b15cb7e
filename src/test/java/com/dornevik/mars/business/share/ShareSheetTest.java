package com.dornevik.mars.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet the web pages open: copy link (through the short-URL service), WeChat when absent. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest extends Shop {

    @Test
    public void copyLinkCopiesTheShortUrl() throws Exception {
        Shop.signIn(); // the poster names the signed-in user
        final Activity activity = Robolectric.setupActivity(Activity.class);
        ShareInfo info = new ShareInfo();
        info.title = "拼团";
        info.link = "https://h5.shopmall.example/wscgoods/detail/2fk8m1q9zr4x";
        info.imgUrl = "https://img.example/goods/300001.png";
        GrouponShareDialog sheet = new GrouponShareDialog(activity, "groupon");
        sheet.setShareInfo(info);
        sheet.show();
        final View root = sheet.getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, activity.getString(R.string.copy_url)) != null);
        Shop.tap(root, activity.getString(R.string.copy_url));
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Idle.until(() -> clipboard.hasPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://s.example/"));
        assertEquals(activity.getString(R.string.copy_to_clipboard_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timelineMakesTheGrouponPosterWhichGoesToWeChat() throws Exception {
        Shop.signIn(); // the poster names the signed-in user
        final Activity activity = Robolectric.setupActivity(Activity.class);
        ShareInfo info = new ShareInfo();
        info.title = "拼团";
        info.link = "https://h5.shopmall.example/wscgoods/detail/2fk8m1q9zr4x";
        info.imgUrl = "https://img.example/goods/300001.jpg";
        info.path = "pages/pintuan/detail?id=9103";
        GrouponShareDialog sheet = new GrouponShareDialog(activity, "groupon");
        sheet.setShareInfo(info);
        sheet.show();
        final View second = sheet.getWindow().getDecorView();
        Idle.until(() -> Shop.text(second, activity.getString(R.string.wechat_timeline)) != null);
        Shop.tap(second, activity.getString(R.string.wechat_timeline));
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        final View poster = dialog.getWindow().getDecorView();
        assertNotNull(Shop.text(poster, "拼团"));
        Idle.until(() -> java.net.URLDecoder.decode(server.state().requests().toString(), "UTF-8").contains("/packages/groupon/detail?id=9103"));
        final android.widget.ImageView cover = poster.findViewById(R.id.cover);
        final android.widget.ImageView code = poster.findViewById(R.id.iv_code);
        Idle.until(() -> cover.getDrawable() != null && code.getDrawable() != null);

        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.tencent.mm";
            signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        }});
        poster.findViewById(R.id.tv_share).performClick();
        Idle.until(() -> !dialog.isShowing());
    }
}
