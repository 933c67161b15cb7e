package com.dornevik.mars.business.mscommit;

import static com.dornevik.mars.business.found.ContentHost.next;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GotoNativeSubscriber;
import com.dornevik.mars.server.Reply;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.ui.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Reviews opened by the web page's gotoNative: order list, write a review (its pictures uploaded first), its detail and edit window. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest extends ContentHost {

    /** What the web page asks for, opened from a page of the app. */
    private static Activity goTo(String params) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new GotoNativeSubscriber().handle(new WebView(page), new JsMethodCompat("gotoNative", params, null), null);
        return next(page);
    }

    @Test
    public void listWriteAndViewReviews() throws Exception {
        ContentHost.login();
        final Activity list = goTo("{\"page\":\"multi-sku-comment-list\",\"order_no\":\"E20240501001\",\"kdt_id\":50003}");
        until(() -> screen(list).contains("查看评价") && screen(list).contains("去评价"));

        final Activity write = goTo("{\"page\":\"create-comment\",\"order_no\":\"E20240612002\",\"goods_id\":300002,"
                + "\"kdt_id\":50001,\"goods_image\":\"https://img.example/goods/300002.jpg\"}");
        until(() -> screen(write).contains("质量很好"));
        ((EditText) write.findViewById(R.id.etInput)).setText("米很香");
        write.findViewById(R.id.tvRight).performClick();
        until(write::isFinishing);

        final Activity detail = goTo("{\"page\":\"view-comment\",\"order_no\":\"E20240612002\",\"goods_id\":300002}");
        until(() -> screen(detail).contains("米很香"));
        assertTrue(screen(detail).contains("非常满意"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvEdit).getVisibility());

        final Activity old = goTo("{\"page\":\"view-comment\",\"order_no\":\"E20240501001\",\"goods_id\":300005}");
        until(() -> screen(old).contains("苹果很甜"));
        assertEquals("older than 15 days", View.GONE, old.findViewById(R.id.tvEdit).getVisibility());
    }

    /** Pictures chosen in the album, as the picker hands them back to the review screen. */
    private static void pickFromAlbum(Activity write, String... names) throws Exception {
        final RecyclerView grid = write.findViewById(R.id.rvPic);
        until(() -> grid.getChildCount() > 0);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSelectAlbum).performClick();
        ArrayList<MediaEntity> picked = new ArrayList<>();
        for (String name : names) {
            File file = new File(write.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaEntity media = new MediaEntity();
            media.setPath(file.getAbsolutePath());
            media.setMimeType("image/png");
            picked.add(media);
        }
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PickerActivity.KEY_PICK_LIST, picked));
    }

    private static long requests(String part) {
        return server.state().requests().stream().filter(line -> line.contains(part)).distinct().count();
    }

    @Test
    public void picturesGoUpBeforeTheReviewAndAnUploadErrorKeepsTheScreen() throws Exception {
        ContentHost.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String rice = "{\"page\":\"create-comment\",\"order_no\":\"E20240501001\",\"goods_id\":300006,"
                + "\"kdt_id\":50003,\"goods_image\":\"https://img.example/goods/300006.jpg\"}";
        final Activity write = goTo(rice);
        until(() -> screen(write).contains("质量很好"));
        pickFromAlbum(write, "rice-1.png", "rice-2.png");
        write.findViewById(R.id.tvRight).performClick();
        until(write::isFinishing);

        final Activity detail = goTo("{\"page\":\"view-comment\",\"order_no\":\"E20240501001\",\"goods_id\":300006}");
        final ViewGroup pictures = detail.findViewById(R.id.picContainer);
        until(() -> pictures.getChildCount() == 2 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null
                && ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
        assertEquals("the two served pictures", 2, requests("GET img.example/upload/"));

        server.router().gateway("app.img.qiniu.token/1.0.0/get", req -> Reply.gatewayError(50001, "上传服务不可用"));
        long sent = requests("goods.comment/1.0.0/create");
        final Activity again = goTo(rice);
        until(() -> screen(again).contains("质量很好"));
        pickFromAlbum(again, "rice-3.png");
        again.findViewById(R.id.tvRight).performClick();
        until(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("no review is sent", sent, requests("goods.comment/1.0.0/create"));
    }

    @Test
    public void aReviewOfGoodsWithoutAPictureOffersTheTags() throws Exception {
        ContentHost.login();
        final Activity write = goTo("{\"page\":\"create-comment\",\"order_no\":\"E20240612002\",\"goods_id\":300002,\"kdt_id\":50001}");
        until(() -> screen(write).contains("质量很好"));
    }

    @Test
    public void aStarTappedWhenTheTagsCouldNotLoadIsTaken() throws Exception {
        ContentHost.login();
        System.setProperty("mars.server", "http://127.0.0.1:1"); // offline
        final Activity write;
        try {
            write = goTo("{\"page\":\"create-comment\",\"order_no\":\"E20240612002\",\"goods_id\":300002,"
                    + "\"kdt_id\":50001,\"goods_image\":\"https://img.example/goods/300002.jpg\"}");
            until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("mars.server", server.baseUrl());
        }
        write.findViewById(R.id.rating).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(((EditText) write.findViewById(R.id.etInput)).getHint().toString().startsWith("很抱歉"));
    }
}
