/*
 * Bridge exposing methods that page JavaScript calls with a JSON message string. Each method logs
 * the message and parses it with getParam, returning early on a null result. It then forwards to
 * whichever handler the matching getter returns. Subclasses provide those handlers in initImpls,
 * which the constructor calls once.
 */
package com.dornevik.mars.medium.browser.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dornevik.mars.medium.utils.Logger2;

public abstract class AbsInterfaceJsBridge extends BaseJsBridge implements JsBridgeInterface {
    private String TAG = "ShopJsBridge";

    public AbsInterfaceJsBridge(Activity activity, WebView webView, JsBridgeConfig config) {
        super(activity, webView, config);
        // Runs after the BaseJsBridge constructor but before any subclass field initializers, so
        // initImpls cannot rely on values those initializers set.
        initImpls();
    }

    /**
     * Matches the action name ignoring case; for example, "Back" reaches back(). Unknown actions
     * are ignored, and only saveImage receives the parsed item.
     */
    @JavascriptInterface
    public void doAction(String message) {
        Logger2.log(TAG, "doAction:" + message);
        YouzanJsCompactItem extraData = getParam(message);
        if (extraData == null) {
            return;
        }
        if (getDoActionImpl() == null) {
            return;
        }
        String action = extraData.getAction();
        if ("back".equalsIgnoreCase(action)) {
            getDoActionImpl().back();
        } else if ("alert".equalsIgnoreCase(action)) {
            getDoActionImpl().alert();
        } else if ("goHome".equalsIgnoreCase(action)) {
            getDoActionImpl().goHome();
        } else if ("addToCart".equalsIgnoreCase(action)) {
            getDoActionImpl().addToCart();
        } else if ("cart_delete".equalsIgnoreCase(action)) {
            getDoActionImpl().deleteCartItem();
        } else if ("cart_num_update".equalsIgnoreCase(action)) {
            getDoActionImpl().updateCartNum();
        } else if ("close_page".equalsIgnoreCase(action)) {
            getDoActionImpl().closePage();
        } else if ("saveImage".equalsIgnoreCase(action)) {
            getDoActionImpl().saveImage(extraData);
        }
    }

    /**
     * Only the userInfo data type is handled; others are dropped.
     */
    @JavascriptInterface
    public void getData(String message) {
        Logger2.log(TAG, "getData:" + message);
        YouzanJsCompactItem extraData = getParam(message);
        if (extraData == null) {
            return;
        }
        if (getDealDataTypeImpl() == null) {
            return;
        }
        String datatype = extraData.getDatatype();
        if (datatype.equalsIgnoreCase("userInfo")) {
            getDealDataTypeImpl().dealUserInfo(extraData);
        }
    }

    /**
     * Hands the whole parsed item to goNativePage without checking any of its fields.
     */
    @JavascriptInterface
    public void gotoNative(String message) {
        Logger2.log(TAG, "gotoNative:" + message);
        YouzanJsCompactItem extraData = getParam(message);
        if (extraData == null) {
            return;
        }
        if (getGoPageImpl() == null) {
            return;
        }
        getGoPageImpl().goNativePage(extraData);
    }

    /**
     * Opens the URL only when page is "web" in any letter case; other pages are ignored.
     */
    @JavascriptInterface
    public void gotoWebview(String message) {
        Logger2.log(TAG, "gotoWebview:" + message);
        YouzanJsCompactItem extraData = getParam(message);
        if (extraData == null) {
            return;
        }
        if (getGoPageImpl() == null) {
            return;
        }
        if ("web".equalsIgnoreCase(extraData.getPage())) {
            getGoPageImpl().goWebPage(extraData.getUrl());
        }
    }

    /**
     * Called once from the constructor of this class.
     */
    protected abstract void initImpls();

    @JavascriptInterface
    public void putData(String data) {
        Logger2.log(TAG, "putData:" + data);
        YouzanJsCompactItem extraData = getParam(data);
        if (extraData == null) {
            return;
        }
        // The raw message is stored on the item before the handler check, so the handler can read
        // the original text.
        extraData.setOriginData(data);
        if (getDealDataTypeImpl() == null) {
            return;
        }
        String datatype = extraData.getDatatype();
        if (datatype.equalsIgnoreCase("shareData")) {
            getDealDataTypeImpl().dealShareData(extraData);
        } else if (datatype.equalsIgnoreCase("commonShareInfo")) {
            // This branch passes the raw string, not the parsed item.
            getDealDataTypeImpl().dealCommonShareInfo(data);
        }
    }

    @JavascriptInterface
    public void setRightMenu(String message) {
        Logger2.log(TAG, "setRightMenu: %s", message);
        // Unlike the other entry points, this one passes the message on unparsed.
        getConfigNativeImpl().setRightMenu(message);
    }

    @JavascriptInterface
    public void turnOffPullDownRefresh(String message) {
        Logger2.log(TAG, "turnOffPullDownRefresh: %s", message);
        getConfigNativeImpl().turnOffPullDownRefresh(message);
    }
}
