package com.dornevik.mars.business.debug;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.LauncherActivity_;
import com.dornevik.mars.business.setting.AppConfigManager;
import com.dornevik.mars.business.user.UserPartTest;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug screen's switches and actions, and the init config (channel URLs) they act on. */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingTest extends UserPartTest {

    private static void click(DebugSettingActivity screen, String key) {
        Preference p = screen.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    @Test
    public void webConfigSwitchTurnsTheServersChannelUrlsOffAndOn() throws Exception {
        AppApi.fetchInitConfig();
        until(() -> "https://h5.shop.example/v2/search".equals(AppConfigManager.getChannelUrl(10)));
        assertEquals("https://h5.shop.example/v2/search?keyword=tea", BrowserUrls.searchUrl("tea"));
        assertEquals("https://download.example/mars/partner.apk", BrowserUrls.partnerAppDownloadUrl());
        assertEquals("https://download.example/mars/cashier.apk", BrowserUrls.payUrl());
        assertEquals("https://h5.shop.example/v2/goods/?alias=tea", BrowserUrls.goodsDetailUrl("tea"));

        DebugSettingActivity screen = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
        Preference webConfig = screen.findPreference("enable_web_config");
        webConfig.getOnPreferenceChangeListener().onPreferenceChange(webConfig, false);
        assertEquals("", AppConfigManager.getChannelUrl(10));
        webConfig.getOnPreferenceChangeListener().onPreferenceChange(webConfig, true);
        assertEquals("https://mall.example", AppConfigManager.getChannelUrl(16));
    }

    @Test
    public void actionsPostAFakePushResetGuidesAndOpenScreens() throws Exception {
        DebugSettingActivity screen = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
        click(screen, "push_fake_intent");
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent pushed = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("to_web", pushed.getStringExtra("action"));

        SharedPrefs.getDefault().put("pref_key_guide_search", false);
        click(screen, "pref_key_show_guide");
        assertTrue(SharedPrefs.getDefault().getBoolean("pref_key_guide_search", false));

        click(screen, "pref_key_show_splash");
        assertEquals(LauncherActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(screen, "pref_key_spider_tracker");
        Intent tracker = shadowOf(screen).getNextStartedActivity();
        SpiderTrackerActivity trackerScreen = Robolectric.buildActivity(SpiderTrackerActivity.class, tracker).setup().get();
        assertNotNull((TextView) trackerScreen.findViewById(R.id.content_layout));
    }
}
