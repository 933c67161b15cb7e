package com.dornevik.mars.business.goodsDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.wheelview.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The goods page's sheets: guarantee and import tax; the SKU sheet's date and picture messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GoodsSheetsTest extends Shop {

    @Test
    public void guaranteeAndImportTaxSheetsOpenFromTheirRows() throws Exception {
        GoodsDetailsActivity page = GoodsDetailsActivityTest.loaded("2fk8m1q9zr4x");
        assertTrue(page.guaranteeText.getText().toString().contains("企业认证 • 收货后结算"));
        page.guaranteeLayout.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Idle.until(() -> Shop.text(sheet, "该店铺由示例商城提供资金担保服务") != null);

        page = GoodsDetailsActivityTest.loaded("2rt6y1u8io3p");
        View root = page.getWindow().getDecorView();
        Shop.tap(root, "进口关税");
        View tax = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Idle.until(() -> Shop.text(tax, "税费说明") != null);
        assertNotNull(Idle.screenTexts().toString(), Shop.text(tax, "预计12.5-17.8元"));
    }

    @Test
    public void dateAndPictureMessagesGoToTheOrder() throws Exception {
        Shop.signIn();
        GoodsDetailsActivity page = GoodsDetailsActivityTest.loaded("1pz9c4e6ym8d");
        page.buyButtonText.performClick();
        final View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Shop.tap(sheet, "灰色");
        Idle.until(() -> hinted(sheet, "联系手机（必填）") != null);
        hinted(sheet, "收货人姓名（必填）").setText("张三");
        hinted(sheet, "联系手机（必填）").setText("13800001111");

        Shop.tap(sheet, "请选择（必填）");
        final View[] ok = new View[1];
        Idle.until(() -> {
            for (View window : windows()) {
                ok[0] = ok[0] != null ? ok[0] : Shop.text(window, RuntimeEnvironment.getApplication().getString(android.R.string.ok));
            }
            return ok[0] != null;
        });
        ok[0].performClick();
        Idle.until(() -> Shop.text(sheet, "请选择（必填）") == null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Shop.tap(sheet, "仅限一张");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pattern.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))); // the gallery's answer
        Idle.until(() -> sheet.findViewById(R.id.ivDel).isShown());
        sheet.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        String order = java.net.URLDecoder.decode(next.getDataString() + next.getExtras(), "UTF-8");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(order, order.contains(today) && order.contains("https://img.example/upload/")
                && order.contains("张三"));
    }

    /** Day 31 in January, then February on the month wheel: the day comes down to February's last, the month stays. */
    @Test
    public void turningTheMonthKeepsItWhenTheDayIsPastItsEnd() throws Exception {
        Shop.signIn();
        GoodsDetailsActivity page = GoodsDetailsActivityTest.loaded("1pz9c4e6ym8d");
        page.buyButtonText.performClick();
        final View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Shop.tap(sheet, "灰色");
        Idle.until(() -> Shop.text(sheet, "请选择（必填）") != null);
        Shop.tap(sheet, "请选择（必填）");
        final java.util.List<WheelView> wheels = new java.util.ArrayList<>();
        Idle.until(() -> {
            wheels.clear();
            for (View window : windows()) {
                collect(window, wheels);
            }
            return wheels.size() == 3;
        });
        WheelView year = wheels.get(0);
        WheelView month = wheels.get(1);
        WheelView day = wheels.get(2);
        turn(year, year.getCurrentItem() + 1); // next year, so January lies ahead of today
        turn(month, 0);
        turn(day, 30);
        turn(month, 1);
        assertEquals(1, month.getCurrentItem());
        assertTrue(String.valueOf(day.getCurrentItem()), day.getCurrentItem() >= 27 && day.getCurrentItem() <= 28);
    }

    /**
     * Turns the wheel to the item and lets go, as a finger does; the wheel then reports the item. Here
     * text has no height, so a drag moves no wheel: the item is set where the drag would leave it.
     */
    private static void turn(final WheelView wheel, final int item) throws Exception {
        wheel.setCurrentItem(item);
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        Idle.settle();
    }

    private static void collect(View root, java.util.List<WheelView> wheels) {
        if (root instanceof WheelView && root.isShown()) {
            wheels.add((WheelView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), wheels);
            }
        }
    }

    private static EditText hinted(View root, String hint) {
        if (root instanceof EditText && hint.contentEquals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = hinted(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<View> windows() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        return (java.util.List<View>) global.getClass().getMethod("getWindowViews").invoke(global);
    }
}
