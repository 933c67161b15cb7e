package com.dornevik.mars.medium.browser;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity_;
import com.dornevik.mars.business.goodsDetails.Shop;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.message.im.ui.PurchaseImChatActivity_;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.browser.config.view.CustomActionBar;
import com.dornevik.mars.medium.browser.config.view.submenu.SubMenuItemHomeView;
import com.dornevik.mars.medium.browser.config.view.submenu.SubMenuItemMessageCenterView;
import com.dornevik.mars.medium.browser.fragment.WebViewFragment;
import com.tencent.smtt.sdk.CookieManager;
import com.youzan.jsbridge.JsBridge;
import com.youzan.x5web.YZBaseWebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.dornevik.mars.medium.browser.WebScreenTest.findWebView;
import static com.dornevik.mars.medium.browser.WebScreenTest.openWeb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewFragment's cookies, file chooser and `marsJs` interface, the JS-bridge handlers gotoWebview, gotoNative, getData and doAction, and the page's right/drop menu. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private static final String PAGE = "https://h5.shop.example/v2/feature/help";

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static ShadowWebView platform(YZBaseWebView web) {
        return shadowOf((android.webkit.WebView) ((ViewGroup) web).getChildAt(0));
    }

    @Test
    public void sessionCookiesReachThePageHostAndMarsJsAnswers() throws Exception {
        YZBaseWebView web = findWebView(openWeb(PAGE).getWindow().getDecorView());
        MarsAppLike.get().setCookieSession();
        // Robolectric's cookie store answers a domain cookie only to the same domain: ask for the page host's domain.
        String host = Uri.parse(web.getUrl()).getHost();
        String cookies = CookieManager.getInstance().getCookie(host.substring(host.indexOf('.')));
        assertTrue(cookies, String.valueOf(cookies).contains("session_id=") && cookies.contains("nobody_sign="));
        WebViewFragment.MarsJsInterface marsJs =
                (WebViewFragment.MarsJsInterface) platform(web).getJavascriptInterface("marsJs");
        assertNotNull(marsJs.getuuid());
        assertTrue(marsJs.getContext().startsWith("{"));
    }

    @Test
    public void bridgeHandlersReachTheirNativeResults() throws Exception {
        Activity screen = openWeb(PAGE);
        YZBaseWebView web = findWebView(screen.getWindow().getDecorView());
        JsBridge bridge = web.getJsBridgeManager();

        bridge.postMessage("{\"name\":\"gotoWebview\",\"params\":{\"page\":\"web\",\"url\":\"https://h5.shop.example/v2/goods?alias=2fk8m1q9zr4x\"}}");
        Intent goods = Idle.started(screen);
        assertEquals(GoodsDetailsActivity_.class.getName(), goods.getComponent().getClassName());
        assertEquals("https://h5.shop.example/v2/goods?alias=2fk8m1q9zr4x", goods.getStringExtra("url"));
        assertEquals(PAGE, goods.getStringExtra("refer"));

        bridge.postMessage("{\"name\":\"getData\",\"params\":{\"datatype\":\"userInfo\"}}");
        assertEquals(ToLoginActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());

        bridge.postMessage("{\"name\":\"doAction\",\"params\":{\"action\":\"getDeviceFingerprint\"}}");
        assertTrue(Idle.until(() -> String.valueOf(platform(web).getLastLoadedUrl())
                .startsWith("javascript:window.YouzanJSBridge.trigger('onSubmit'")));

        bridge.postMessage("{\"name\":\"doAction\",\"params\":{\"action\":\"goHome\"}}");
        assertEquals(HomeActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());

        bridge.postMessage("{\"name\":\"doAction\",\"params\":{\"action\":\"back\"}}");
        assertTrue(Idle.until(screen::isFinishing));
    }

    @Test
    public void aChatAskedForWithoutDataOpensTheChat() throws Exception {
        Shop.signIn();
        try {
            Activity screen = openWeb(PAGE);
            findWebView(screen.getWindow().getDecorView()).getJsBridgeManager()
                    .postMessage("{\"name\":\"gotoNative\",\"params\":{\"page\":\"im\"}}");
            assertEquals(PurchaseImChatActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());
        } finally {
            UserManager.logout();
        }
    }

    @Test
    public void aPagesFileInputGetsThePickedFileBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = openWeb(PAGE);
        android.webkit.WebView platform = (android.webkit.WebView) ((ViewGroup) findWebView(screen.getWindow().getDecorView())).getChildAt(0);
        Uri[][] chosen = new Uri[1][];
        shadowOf(platform).getWebChromeClient().onShowFileChooser(platform, value -> chosen[0] = value, null);
        assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        channels.performItemClick(null, channels.getCount() - 1, 0);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(Idle.until(() -> chosen[0] != null && picked.equals(chosen[0][0])));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void thePagesRightMenuAndDropMenuReachTheirTargets() throws Exception {
        Activity screen = openWeb(PAGE);
        YZBaseWebView web = findWebView(screen.getWindow().getDecorView());
        web.getJsBridgeManager().postMessage("{\"name\":\"setRightMenu\",\"params\":{\"menus\":["
                + "{\"type\":\"text\",\"name\":\"Tap\",\"uri\":\"youzanjs://jsevent?event=tapped\"},"
                + "{\"type\":\"text\",\"name\":\"Home\",\"uri\":\"youzanjs://home\"},"
                + "{\"type\":\"icon\",\"uri\":\"youzanjs://dropmenu?id=1\"}]}}");
        CustomActionBar actionBar = screen.findViewById(R.id.custom_action_bar);
        assertTrue(Idle.until(() -> actionBar.getItemViewList().size() == 3));

        actionBar.getItemViewList().get(0).performClick();
        assertTrue(Idle.until(() -> String.valueOf(platform(web).getLastLoadedUrl()).contains("tapped")));
        actionBar.getItemViewList().get(1).performClick();
        assertEquals(HomeActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());

        actionBar.getItemViewList().get(2).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, SubMenuItemHomeView.class).performClick();
        assertEquals(HomeActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());
        find(menu, SubMenuItemMessageCenterView.class).performClick();
        assertEquals(ToLoginActivity_.class.getName(), Idle.started(screen).getComponent().getClassName());
    }

    @Test
    public void anEditorBarTextThePageSendsAsNullKeepsItsDefault() throws Exception {
        Activity screen = openWeb(PAGE);
        findWebView(screen.getWindow().getDecorView()).getJsBridgeManager().postMessage(
                "{\"name\":\"showEditorNavigationBar\",\"params\":{\"title\":\"Edit\",\"cancelText\":null}}");
        View editor = screen.findViewById(R.id.top_editor_view);
        assertTrue(Idle.until(() -> editor.getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.cancel), ((TextView) editor.findViewById(R.id.btn_cancel)).getText().toString());
    }
}
