package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity_;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.activity.WeexActivity;
import com.dornevik.mars.medium.weex.WeexFragment;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** URL routing (ExtendedUrlRouter): native links, Weex CMS / Mars pages, web and goods fallbacks; the Weex container. */
@RunWith(RobolectricTestRunner.class)
public class UrlRoutingTest {

    private static Intent route(String url, boolean goods) {
        boolean handled = goods ? ExtendedUrlRouter.openGoodsUrl(url, RuntimeEnvironment.getApplication())
                : ExtendedUrlRouter.openUrl(url, RuntimeEnvironment.getApplication());
        assertTrue(url, handled);
        return Idle.nextStarted(null);
    }

    @Before
    public void marsAppConfig() {
        ConfigManager.Companion.getInstance().setRevealConfig("mars-app", "{\"banners\":\"[\\\"a\\\",\\\"b\\\"]\","
                + "\"cms\":\"{\\\"platform\\\":\\\"Android\\\",\\\"page\\\":[\\\"feature/coffee\\\"]}\"}");
    }

    @Test
    public void eachKindOfLinkOpensItsScreen() {

        Intent cps = route("youzanmars://cps", false);
        assertEquals(HomeActivity_.class.getName(), cps.getComponent().getClassName());
        assertEquals("cps", cps.getStringExtra("extra_open_tab"));

        Intent article = route("https://h5.shop.example/v2/article?to_native=true&article_id=12&banner_id=b1", false);
        assertEquals(ArticleDetailActivity_.class.getName(), article.getComponent().getClassName());

        Intent listedCms = route("https://h5.shop.example/v2/feature/coffee-july", false);
        assertEquals("mars://weex", listedCms.getDataString());
        assertEquals("https://h5.shop.example/v2/feature/coffee-july", listedCms.getStringExtra("EXTRA_H5_URL"));

        Intent unlistedCms = route("https://h5.shop.example/v2/feature/tea", false);
        assertEquals(SimpleWebViewActivity_.class.getName(), unlistedCms.getComponent().getClassName());

        Intent articleOnWeb = route("https://h5.shop.example/v2/article?article_id=12", false);
        assertEquals(SimpleWebViewActivity_.class.getName(), articleOnWeb.getComponent().getClassName());

        Intent marsPage = route("https://weex.mall.example/mobile/mars-weex/list.js", false);
        assertEquals("https://weex.mall.example/mobile/mars-weex/list.js", marsPage.getStringExtra("EXTRA_JS_URL"));

        Intent goods = route("https://h5.shop.example/v2/goods?alias=2fk8m1q9zr4x", true);
        assertEquals(GoodsDetailsActivity_.class.getName(), goods.getComponent().getClassName());

        assertFalse(ExtendedUrlRouter.openUrl("", RuntimeEnvironment.getApplication()));
        assertNull(Idle.nextStarted(null));
    }

    @Test
    public void weexLinkOpensTheWeexContainerWhoseModulesAnswer() throws Exception {
        MarsAppLike.get().initWeex();
        String url = "https://weex.mall.example/mobile/mars-weex/list.js";
        Intent intent = route(url, false);
        Class<?> target = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        assertEquals(WeexActivity.class, target);
        Activity screen = Robolectric.buildActivity(WeexActivity.class, intent).setup().get();
        Fragment page = ((WeexActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof WeexFragment);
        assertEquals(url, page.getArguments().getString(WeexFragment.EXTRA_JS_URL));

        final List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXSDKInstance instance = new WXSDKInstance(screen);
        WXSDKEngine.callModuleMethod(instance, "mars-config", "getJsonArray", "banners", callback);
        WXSDKEngine.callModuleMethod(instance, "mars-config", "getJsonArray", "missing", callback);
        WXSDKEngine.callModuleMethod(instance, "mars-config", "getAllConfig", callback);
        assertEquals("[a, b]", String.valueOf(answers.get(0)));
        assertEquals("[]", answers.get(1));
        assertEquals(ConfigManager.Companion.getInstance().getConfig("mars-app"), new JsonParser().parse((String) answers.get(2)));
    }
}
