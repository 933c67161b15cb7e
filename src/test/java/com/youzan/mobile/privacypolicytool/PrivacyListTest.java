package com.youzan.mobile.privacypolicytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.youzan.mobile.ebizcore.support.SupportRegistry;
import com.youzan.mobile.ebizcore.support.web.client.UrlResolver;
import com.youzan.mobile.ebizcore.support.web.client.WebComponents;
import com.youzan.mobile.ebizcore.support.web.client.WebFragmentHost;
import com.youzan.mobile.ebizcore.support.web.client.WebPage;
import com.youzan.mobile.ebizcore.support.web.client.WebViewListener;
import com.youzan.mobile.privacypolicytool.ui.PrivacyListActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity;
import com.youzan.mobile.support.impl.web.web.WebSupportRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The privacy list (from personal info): each declared permission with its state; its links open the policy page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyListTest {

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachDeclaredPermissionShowsItsStateAndThePolicyLinkOpensThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PrivacyListActivity activity = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.privacy_list_view);

        // header, the five permissions the app declares (in the asset's order), footer
        assertEquals(7, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder phone = row(list, 1);
        assertTrue(text(phone, R.id.tv_item_title).endsWith("电话"));
        phone.itemView.findViewById(R.id.item_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("电话权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.privacy_sdk_status_unknown), text(phone, R.id.tv_item_status));
        assertEquals(activity.getString(R.string.privacy_sdk_status_allow), text(row(list, 3), R.id.tv_item_status));

        row(list, 6).itemView.findViewById(R.id.text_privacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(PrivacyWebViewActivity.ARGUMENT_LINK_URL);

        PrivacyWebViewActivity web = Robolectric.buildActivity(PrivacyWebViewActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = findWebView(web.findViewById(R.id.fragment_container));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theBarWithoutSizeAttributesKeepsItsTitleSizeAndBackPadding() {
        PrivacyListActivity activity = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.bar_title)).getTextSize() > 0);
        assertEquals(0, activity.findViewById(R.id.bar_back_title).getPaddingLeft());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void comingBackFromTheSettingsShowsTheNewStateWithOneDivider() {
        ActivityController<PrivacyListActivity> controller = Robolectric.buildActivity(PrivacyListActivity.class).setup();
        ShadowLooper.idleMainLooper();
        layOut(controller.get().findViewById(R.id.privacy_list_view));

        // the user leaves for the app's settings, allows the camera there and comes back
        controller.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();

        RecyclerView list = controller.get().findViewById(R.id.privacy_list_view);
        layOut(list);
        assertEquals(1, list.getItemDecorationCount());
        assertEquals(controller.get().getString(R.string.privacy_sdk_status_allow),
                text(list.findViewHolderForAdapterPosition(3), R.id.tv_item_status));
    }

    /** The web page's listener is not told the page closed while the page is being set up. */
    @Test
    public void theWebPagesListenerHearsNoCloseAtSetUp() {
        boolean[] closed = {false};
        WebFragmentHost host = SupportRegistry.Companion.getSupport(WebComponents.class).getFragmentHost();
        host.addListener(new WebViewListener() {
            @Override
            public void onPageClosed(WebPage page) {
                closed[0] = true;
            }
        });
        host.loadFragment("https://www.merchant-rules.example/intro", null);
        PrivacyListActivity activity = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();
        host.showFragment(activity.getSupportFragmentManager(), android.R.id.content);
        ShadowLooper.idleMainLooper();
        assertFalse(closed[0]);
    }

    /** A link followed inside the policy page goes through the registered URL resolvers and loads where they point. */
    @Test
    public void aLinkInThePageLoadsWhereTheRegisteredResolversPoint() {
        UrlResolver toHttps = from -> from != null && from.startsWith("http://") ? "https://" + from.substring(7) : null;
        WebSupportRegistry.INSTANCE.getUrlTransformers().add(toHttps);
        try {
            Intent page = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebViewActivity.class)
                    .putExtra(PrivacyWebViewActivity.ARGUMENT_LINK_URL, "https://www.merchant-rules.example/intro");
            PrivacyWebViewActivity web = Robolectric.buildActivity(PrivacyWebViewActivity.class, page).setup().get();
            ShadowLooper.idleMainLooper();
            WebView webView = findWebView(web.findViewById(R.id.fragment_container));
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.merchant-rules.example/rule"));
            assertEquals("https://www.merchant-rules.example/rule", shadowOf(webView).getLastLoadedUrl());
        } finally {
            WebSupportRegistry.INSTANCE.getUrlTransformers().remove(toHttps);
        }
    }
}
