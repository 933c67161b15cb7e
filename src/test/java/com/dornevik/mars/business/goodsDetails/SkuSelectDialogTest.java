package com.dornevik.mars.business.goodsDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.search.ui.SearchActivity_;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SKU sheet of the goods page: choose a SKU and a quantity, leave messages, add to cart, buy now. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SkuSelectDialogTest extends Shop {

    private static GoodsDetailsActivity loaded(String alias, String title) throws Exception {
        Shop.signIn();
        GoodsDetailsActivity page = GoodsDetailsActivityTest.loaded(alias);
        assertNotNull(Shop.text(page.getWindow().getDecorView(), title));
        return page;
    }

    private static View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void chooseSkuAndQuantityThenAddToCart() throws Exception {
        int before = server.state().cartCount(10001);
        GoodsDetailsActivity page = loaded("2fk8m1q9zr4x", "云南小粒咖啡豆");
        page.cartButtonText.performClick();
        View sheet = sheet();
        sheet.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        Shop.tap(sheet, "深度烘焙");
        assertEquals("剩余 40", ((android.widget.TextView) sheet.findViewById(R.id.tv_soldNum)).getText().toString());
        assertTrue(((android.widget.TextView) sheet.findViewById(R.id.tv_price)).getText().toString().contains("92"));
        sheet.findViewById(R.id.btn_plus).performClick();
        sheet.findViewById(R.id.btn_plus).performClick();
        assertEquals("3", ((EditText) sheet.findViewById(R.id.et_sku_quantity_input)).getText().toString());
        sheet.findViewById(R.id.btn_submit).performClick();
        Idle.until(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 3, server.state().cartCount(10001));
    }

    @Test
    public void sheetOpensAgainAfterTheQuantityWasCleared() throws Exception {
        GoodsDetailsActivity page = loaded("2fk8m1q9zr4x", "云南小粒咖啡豆");
        page.cartButtonText.performClick();
        View sheet = sheet();
        ((EditText) sheet.findViewById(R.id.et_sku_quantity_input)).setText("");
        sheet.findViewById(R.id.iv_close).performClick();
        page.buyButtonText.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyNowChecksTheRequiredMessages() throws Exception {
        GoodsDetailsActivity page = loaded("1pz9c4e6ym8d", "纯棉四件套");
        page.buyButtonText.performClick();
        View sheet = sheet();
        Shop.tap(sheet, "灰色");
        sheet.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(page).peekNextStartedActivity() != null);

        // a name typed and then deleted is missing again
        Idle.until(() -> field(sheet, "收货人姓名") != null);
        EditText name = field(sheet, "收货人姓名");
        name.setText("张三");
        sheet.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());
        name.setText("");
        sheet.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
    }

    /** The message field whose hint names the given message. */
    private static EditText field(View root, String name) {
        if (root instanceof EditText && String.valueOf(((EditText) root).getHint()).contains(name)) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void oldLeadNewGoodsFromSearchBookTheSingleBuyAndOpenTheGroupBuyAsOpener() throws Exception {
        Shop.signIn();
        Activity found = Robolectric.buildActivity(SearchActivity_.class,
                SearchActivity_.intent(RuntimeEnvironment.getApplication()).setKeyword("咖啡").get()).setup().get();
        View list = found.getWindow().getDecorView();
        Idle.until(() -> Shop.text(list, "手冲咖啡滤杯套装") != null);
        Shop.tap(list, "手冲咖啡滤杯套装");
        Intent goods = shadowOf(found).getNextStartedActivity();
        GoodsDetailsActivity page = (GoodsDetailsActivity) Robolectric.buildActivity(Class.forName(goods.getComponent()
                .getClassName()).asSubclass(Activity.class), goods).setup().get();
        Idle.until(() -> Shop.text(page.getWindow().getDecorView(), "2人拼团 · 老带新") != null);

        page.cartButtonText.performClick(); // 单独购买: the order is booked and its page opened
        View sheet = sheet();
        Shop.tap(sheet, "黑色");
        sheet.findViewById(R.id.btn_submit).performClick();
        Intent booked = Idle.started(page);
        assertTrue(String.valueOf(booked.getExtras()), String.valueOf(booked.getExtras()).contains("book_key="));

        page.buyButtonText.performClick(); // 立即开团
        sheet = sheet();
        Shop.tap(sheet, "黑色");
        sheet.findViewById(R.id.btn_submit).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        String url = java.net.URLDecoder.decode(String.valueOf(order.getDataString()) + order.getExtras(), "UTF-8");
        assertTrue(url, url.contains("order.html") && url.contains("400022") && url.contains("\"group_header\":true")
                && url.contains("\"activity_id\":9201"));

        MarsAppLike.get().initWeex(); // as the splash does at start
        WeexActivity weex = Robolectric.buildActivity(WeexActivity.class, order).setup().get();
        ViewGroup view = (ViewGroup) weex.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        Idle.until(() -> view.getChildCount() > 0);
        assertTrue(server.state().requests().contains("GET weex.mall.example/mobile/mars-weex/order.js"));
    }
}
