package com.dornevik.mars.medium.browser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.share.ShareInfoCache;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.youzan.jsbridge.JsBridge;
import com.youzan.x5web.YZBaseWebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hybrid web screen (UrlActivity / SimpleWebViewActivity_) and the JS-bridge handlers on its page. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    private static final String ON_SALE = "https://h5.shop.example/v2/goods?alias=2fk8m1q9zr4x&from=home";
    private static final String OFF_SALE = "https://h5.shop.example/v2/goods?alias=1qa2ws3ed4rf&from=home";

    @ClassRule
    public static final ServerRule server = new ServerRule();

    public static YZBaseWebView findWebView(View view) {
        if (view instanceof YZBaseWebView) {
            return (YZBaseWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                YZBaseWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens url as the app does (UrlActivity.open) and returns the web screen once its page loads. */
    static Activity openWeb(String url) throws Exception {
        UrlActivity.open(RuntimeEnvironment.getApplication(), url);
        Intent started = Idle.nextStarted(null);
        assertEquals(SimpleWebViewActivity_.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SimpleWebViewActivity_.class, started).setup().get();
        assertTrue(Idle.until(() -> {
            YZBaseWebView web = findWebView(screen.getWindow().getDecorView());
            return web != null && web.getUrl() != null;
        }));
        return screen;
    }

    @Test
    public void goodsLinksAreCheckedAndGoodsOffSaleShowTheFallbackPage() throws Exception {
        Activity onSale = openWeb(ON_SALE);
        assertEquals(ON_SALE, findWebView(onSale.getWindow().getDecorView()).getUrl());
        Activity offSale = openWeb(OFF_SALE);
        assertTrue(findWebView(offSale.getWindow().getDecorView()).getUrl().contains("/goods/empty"));
        // the alias is found where it ends the link too
        Activity aliasLast = openWeb("https://h5.shop.example/v2/goods?from=home&alias=1qa2ws3ed4rf");
        assertTrue(findWebView(aliasLast.getWindow().getDecorView()).getUrl().contains("/goods/empty"));
    }

    @Test
    public void jsBridgeActionsReachTheirNativeResults() throws Exception {
        Activity screen = openWeb("https://h5.shop.example/v2/feature/help");
        JsBridge bridge = findWebView(screen.getWindow().getDecorView()).getJsBridgeManager();

        bridge.postMessage("{\"name\":\"putData\",\"params\":{\"datatype\":\"shareData\",\"_requestId\":\"r1\","
                + "\"title\":\"Coffee\",\"link\":\"https://h5.shop.example/v2/goods?alias=2fk8m1q9zr4x\"}}");
        Idle.until(() -> ShareInfoCache.getInstance().get("r1") != null);
        assertTrue(ShareInfoCache.getInstance().get("r1").link.endsWith("&is_share=1&from_source=choice_app"));

        bridge.postMessage("{\"name\":\"gotoNative\",\"params\":{\"page\":\"login\"}}");
        assertEquals(ToLoginActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());

        bridge.postMessage("{\"name\":\"gotoNative\",\"params\":{\"page\":\"web\",\"url\":\"https://h5.shop.example/v2/help\"}}");
        Intent web = Idle.started(screen);
        assertEquals(SimpleWebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.shop.example/v2/help", web.getStringExtra("url"));

        assertFalse(bridge.dispatch("{\"name\":\"noSuchMethod\"}"));
        assertFalse(bridge.dispatch("not json"));

        View editor = screen.findViewById(R.id.top_editor_view);
        View actionBar = screen.findViewById(R.id.custom_action_bar);
        bridge.postMessage("{\"name\":\"showEditorNavigationBar\",\"params\":{\"title\":\"edit\"}}");
        assertTrue(Idle.until(() -> editor.getVisibility() == View.VISIBLE && actionBar.getVisibility() == View.GONE));
        bridge.postMessage("{\"name\":\"finishEdit\"}");
        assertTrue(Idle.until(() -> editor.getVisibility() == View.GONE && actionBar.getVisibility() == View.VISIBLE));

        bridge.postMessage("{\"name\":\"doAction\",\"params\":{\"action\":\"close_page\"}}");
        assertTrue(Idle.until(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("evt_refresh", shadowOf(screen).getResultIntent().getStringExtra("key_event"));
    }
}
