/*
 * Shows the shopping cart page in the inherited web view, with a fixed title and cart URL. It
 * reloads the page when a cart-refresh or logout event is delivered on the main thread, and
 * requests the cart count on each resume.
 */
package com.dornevik.mars.business.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.browser.fragment.WebViewFragment;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.event.ShoppingCartRefreshEvent;
import com.dornevik.mars.medium.util.LogUtils;

public class ShoppingCartFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.shopping_cart);

        // Title, origin URL and release flag are set before super.onCreate, the same order
        // GoodsListWebFragment uses.
        setOriginUrl(BrowserUrls.cartUrl());

        //do not force release browser
        setAutoReleaseWebView(false);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not yet added to container.
        return inflater.inflate(R.layout.frag_shopping_cart, container, false);
    }

    public void onEventMainThread(ShoppingCartRefreshEvent event) {
        reload(false);
        LogUtils.logDebug(TAG, "ShoppingCartRefreshEvent event ");
    }


    @Override
    public void onEventMainThread(LogoutEvent event) {
        // The parent handles the logout first; the cart page is reloaded afterwards.
        super.onEventMainThread(event);

        reload(false);
        LogUtils.logDebug(TAG, "LogoutEvent event ");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the cart count is requested again each time the user comes back
        // to this screen.
        AppApi.fetchCartNum();
    }


    @Override
    public String getPageName() {
        return "shop_cart";
    }
}
