package com.dornevik.mars.business.goodsDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.helper.DiskCacheManager;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.browser.fragment.SimpleWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The goods page as the router opens it: server check, native render or web page, collect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GoodsDetailsActivityTest extends Shop {

    static GoodsDetailsActivity open(String alias) {
        return Robolectric.buildActivity(GoodsDetailsActivity_.class, GoodsDetailsActivity_
                .intent(RuntimeEnvironment.getApplication())
                .url("https://h5.shopmall.example/v2/goods/detail?alias=" + alias).get()).setup().get();
    }

    /** The goods page once the goods are rendered natively. */
    static GoodsDetailsActivity loaded(String alias) throws Exception {
        final GoodsDetailsActivity page = open(alias);
        Idle.until(() -> page.topContainer.getChildCount() > 0 && page.bottomContainer.getChildCount() > 0);
        return page;
    }

    /** The loaded goods page, once the goods is in the "GOODS_DIS_LUR_CACHE" cache, which it writes before rendering, with no NotSerializableException printed. */
    static GoodsDetailsActivity loadedAndCached(String alias) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        GoodsDetailsActivity page;
        try {
            page = loaded(alias);
        } finally {
            System.setErr(err);
            err.print(printed);
        }
        assertTrue("NotSerializableException printed", !printed.toString().contains("NotSerializableException"));
        assertNotNull("not in the goods cache", new DiskCacheManager(RuntimeEnvironment.getApplication(), "GOODS_DIS_LUR_CACHE")
                .getObject(alias));
        return page;
    }

    @Test
    public void goodsOnSaleRenderNativelyAndCollectToggles() throws Exception {
        Shop.signIn();
        final GoodsDetailsActivity page = open("2fk8m1q9zr4x");
        final View root = page.getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, "云南小粒咖啡豆") != null && page.recommendList.isShown());
        assertTrue(page.cartButtonText.isShown());
        assertTrue(page.skuView.isShown());
        assertEquals("1/1", page.pageIndexView.getText().toString());
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("ContentFragment"));

        page.collectionButton.performClick();
        Idle.until(() -> page.getString(R.string.title_collection_yes).contentEquals(page.collectionButton.getText()));
        page.collectionButton.performClick();
        Idle.until(() -> page.getString(R.string.title_collection).contentEquals(page.collectionButton.getText()));
    }

    @Test
    public void aCouponTakenIsThenListedAsTaken() throws Exception {
        Shop.signIn();
        for (int round = 0; round < 2; round++) {
            final GoodsDetailsActivity page = loaded("2fk8m1q9zr4x");
            page.topContainer.findViewById(R.id.ll_coupon).performClick();
            final View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Idle.until(() -> Shop.text(sheet, "新人满30减10") != null);
            if (round == 0) {
                Shop.text(sheet, "立即领取").performClick();
                Idle.until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
            } else {
                assertNull("taken coupons offer no take button", Shop.text(sheet, "立即领取"));
            }
        }
    }

    @Test
    public void deliveryAddressFromTheRegionPickerElseTheSavedAddresses() throws Exception {
        final GoodsDetailsActivity page = loaded("2fk8m1q9zr4x");
        page.promoBar.performClick();
        Idle.until(() -> Shop.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浙江省") != null);
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浙江省");
        Idle.until(() -> Shop.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "杭州市") != null);
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "杭州市");
        Idle.until(() -> Shop.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "西湖区") != null);
        Shop.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "西湖区");
        Idle.until(() -> "杭州市西湖区".contentEquals(page.addressView.getText()));

        Shop.signIn();
        page.promoBar.performClick();
        final View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Idle.until(() -> Shop.text(sheet, "世纪大道") != null);
        Shop.tap(sheet, "世纪大道");
        Idle.until(() -> "上海市浦东新区世纪大道 1 号".contentEquals(page.addressView.getText()));
    }

    @Test
    public void menuAndChatOpenTheirScreens() throws Exception {
        Shop.signIn();
        final GoodsDetailsActivity page = loaded("2fk8m1q9zr4x");
        String[][] menu = {{"ll_message", "MessageCenterActivity_"}, {"ll_feedback", "HomeActivity_"},
                {"ll_no_like", "GeneralActivity"}};
        for (String[] item : menu) {
            page.settingIcon.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(page.getResources().getIdentifier(item[0], "id", page.getPackageName()))
                    .performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertTrue(item[0] + " -> " + next, next.getComponent().getClassName().endsWith(item[1]));
        }
        page.settingIcon.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_collection).performClick();
        final View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Idle.until(() -> Shop.text(share, page.getString(R.string.wechat_friend)) != null);

        page.imButton.performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith("PurchaseImChatActivity_"));
        StringBuilder extras = new StringBuilder();
        for (String key : chat.getExtras().keySet()) {
            extras.append(chat.getExtras().get(key));
        }
        assertTrue(extras.toString(), extras.toString().contains("2fk8m1q9zr4x"));
    }

    @Test
    public void goodsOffSaleFallBackToTheWebPage() throws Exception {
        final GoodsDetailsActivity page = open("1qa2ws3ed4rf");
        Idle.until(() -> page.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SimpleWebViewFragment);
        assertTrue(page.loadingFrame.isShown());
        assertTrue(!page.scrollView.isShown());
    }

    @Test
    public void aCrossBorderGoodsIsCachedAndShownOnTheNextOpen() throws Exception {
        loadedAndCached("2rt6y1u8io3p");
        GoodsDetailsEntity cached = new DiskCacheManager(RuntimeEnvironment.getApplication(), "GOODS_DIS_LUR_CACHE")
                .getObject("2rt6y1u8io3p");
        assertEquals("有机红富士苹果 5kg", cached.title);
        final View root = open("2rt6y1u8io3p").getWindow().getDecorView();
        Idle.until(() -> Shop.text(root, "有机红富士苹果 5kg") != null);
    }

    @Test
    public void theGoodsContentShowsItsParagraphsAndIsCached() throws Exception {
        final View content = loadedAndCached("2fk8m1q9zr4x").findViewById(R.id.content_container);
        Idle.until(() -> Shop.text(content, "保山高海拔") != null && Shop.text(content, "手冲咖啡滤杯套装") != null);
        content.findViewById(R.id.tv_buy).performClick();
        assertTrue(Idle.started(null).getStringExtra("url").contains("alias=3hq2n7w5tv1c"));
    }
}
