package com.dornevik.mars.business.webpage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GotoNativeSubscriber;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dornevik.mars.medium.Idle.until;
import static com.dornevik.mars.medium.browser.WebScreenTest.findWebView;
import static org.junit.Assert.assertEquals;

/** The web-page tabs: the cart tab of the home screen (its page and count) and the goods list the JS bridge opens. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTabTest extends UserPartTest {

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cartTabLoadsTheCartPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class).putExtra("extra_open_tab", "cart");
        final HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        try {
            until(() -> webView(home.getWindow().getDecorView()) != null
                    && String.valueOf(webView(home.getWindow().getDecorView()).getUrl()).contains("/trade/cart"));
        } catch (AssertionError e) {
            WebView w = webView(home.getWindow().getDecorView());
            throw new AssertionError("web view " + w + " url " + (w == null ? null : w.getUrl()) + " fragments "
                    + home.getSupportFragmentManager().getFragments());
        }
    }

    @Test
    public void cartTabShowsTheCartCountAndItsChangeAfterAPageAddsToTheCart() throws Exception {
        signIn();
        server.state().addToCart(10001, "50001", "300001", "400011", 4);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        View cartTab = ((ViewGroup) home.findViewById(R.id.indicator_layout)).getChildAt(2);
        TextView count = cartTab.findViewById(R.id.ic_notify);
        until(() -> count.isShown() && "7".equals(count.getText().toString()));

        cartTab.performClick();
        until(() -> findWebView(home.getWindow().getDecorView()) != null);
        server.state().addToCart(10001, "50001", "300001", "400011", 1);
        findWebView(home.getWindow().getDecorView()).getJsBridgeManager()
                .postMessage("{\"name\":\"doAction\",\"params\":{\"action\":\"addToCart\"}}");
        until(() -> "8".equals(count.getText().toString()));
    }

    @Test
    public void bridgeGoodsListOpensTheSearchPageForTheKeyword() throws Exception {
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new GotoNativeSubscriber().handle(new WebView(page),
                new JsMethodCompat("gotoNative", "{\"page\":\"goodslist\",\"keyword\":\"coffee\"}", null), null);
        final GeneralActivity list = openNext(GeneralActivity.class);
        until(() -> webView(list.getWindow().getDecorView()) != null
                && String.valueOf(webView(list.getWindow().getDecorView()).getUrl()).endsWith("?keyword=coffee"));
        assertEquals(View.GONE, list.findViewById(R.id.top_view).getVisibility());
    }
}
