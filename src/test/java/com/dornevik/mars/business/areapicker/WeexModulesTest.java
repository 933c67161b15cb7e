package com.dornevik.mars.business.areapicker;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.medium.Idle;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Weex modules the app registers at start: the area picker and pay, called by name as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest extends Shop {

    private static JSCallback into(final List<Object> results) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
    }

    @Test
    public void areaPickerAnswersTheChosenRegionAndWeChatPayNeedsTheApp() throws Exception {
        com.dornevik.mars.MarsAppLike.get().initWeex(); // as the splash screen does
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        WXSDKInstance instance = new WXSDKInstance(page);
        final List<Object> results = new ArrayList<>();
        WXSDKEngine.callModuleMethod(instance, "mars-area-picker", "open", "", into(results));
        for (String area : new String[]{"浙江省", "杭州市", "滨江区"}) {
            Idle.until(() -> Shop.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), area) != null);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Shop.tap(sheet, area);
        }
        Idle.until(() -> results.size() == 1);
        assertEquals("{city=杭州市, county=滨江区, province=浙江省}",
                new java.util.TreeMap<>((java.util.Map<?, ?>) results.get(0)).toString());

        WXSDKEngine.callModuleMethod(instance, "mars-pay", "wxPay", "{\"prepayId\":\"p1\"}", into(results));
        assertEquals("2", ((java.util.Map<?, ?>) results.get(1)).get("code"));
    }
}
