/*
 * Debug preference screen inflated from R.xml.debug_setting; onCreate looks up each preference by
 * key once and attaches a click or change listener. Most toggles read their state from
 * SharedPrefs.getDefault(), write the new state back under the same key and then tell another
 * component, such as AppConfigManager, the event bus or SpiderMan. Other entries fire test
 * notifications, run update checks, open a typed URL or start the launcher and spider tracker
 * screens. findPreference results are used without null checks, so every key used here must exist
 * in the XML.
 */
package com.dornevik.mars.business.debug;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.main.LauncherActivity_;
import com.dornevik.mars.business.setting.AppConfigManager;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.util.AppUpdateChecker;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.FallbackListener;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.NotificationHelper;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.event.AllWebViewCloseEvent;
import com.youzan.apub.updatelib.CheckFinishedCallback;
import com.youzan.spiderman.core.SpiderMan;

import java.util.HashMap;
import java.util.Map;

public class DebugSettingActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.debug_setting);
        // Must come before any findPreference call, since lookups search the hierarchy this
        // inflates.
        addPreferencesFromResource(R.xml.debug_setting);

        // 0xffffffff is opaque white in ARGB, giving the list a solid white window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        findPreference("remove_webview_cookies").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning true below marks the click as handled after the cache is cleared and
                // the toast shown.
                MarsAppLike.get().clearWebViewCache();
                ToastUtil.showToast(R.string.remove_webview_cookies);
                return true;
            }
        });

        Preference webNoCache = findPreference("switch_to_webview_no_cache");
        // The default is read from the same key that setWebViewNoCache writes, so the switch and
        // the stored flag share one source.
        webNoCache.setDefaultValue(SharedPrefs.getDefault().getBoolean("pref_key_web_view_no_cache", false));
        webNoCache.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast expects the switch to deliver a Boolean; any other type would throw
                // here.
                boolean newBool = (Boolean) newValue;
                setWebViewNoCache(newBool);
                return true;
            }
        });


        Preference weexConfigEnable = findPreference("enable_weex_config");
        boolean defaultValue = SharedPrefs.getDefault().getBoolean("pref_enable_weex_config", false);
        LogUtils.logDebug("TEST", "defaultValue %s", defaultValue);
        weexConfigEnable.setDefaultValue(defaultValue);
        weexConfigEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This listener ignores newValue and flips the stored flag instead; with the key
                // absent it reads false and stores true.
                boolean oldValue = SharedPrefs.getDefault().getBoolean("pref_enable_weex_config", false);
                SharedPrefs.getDefault().put("pref_enable_weex_config", !oldValue);
                // Called only after the new value is written, and its return value is not used.
                AppConfigManager.isWeexConfigEnabled();
                return true;
            }
        });

        Preference webConfigEnable = findPreference("enable_web_config");
        // The fallback here is true, matching the read in the listener, so on a fresh install the
        // first change reads true and stores false.
        boolean defaultWebValue = SharedPrefs.getDefault().getBoolean("pref_enable_web_config", true);
        LogUtils.logDebug("TEST", "defaultValue %s", defaultWebValue);
        webConfigEnable.setDefaultValue(defaultWebValue);
        webConfigEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean oldValue = SharedPrefs.getDefault().getBoolean("pref_enable_web_config", true);
                SharedPrefs.getDefault().put("pref_enable_web_config", !oldValue);
                // Runs after the write, so the refresh happens once the new flag is in
                // SharedPrefs.
                AppConfigManager.refreshWebConfigFlag();
                return true;
            }
        });

        Preference webUrlEditor = findPreference("switch_to_show_webview_url_editor");
        webUrlEditor.setDefaultValue(SharedPrefs.getDefault().getBoolean("pref_key_show_web_view_url_editor", false));
        webUrlEditor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Unlike the two toggles above, this one stores newValue directly rather than
                // flipping the old value.
                SharedPrefs.getDefault().put("pref_key_show_web_view_url_editor", (Boolean) newValue);
                return true;
            }
        });

        Preference httpServerOnline = findPreference("switch_to_http_long_time");
        // The listener returns true so the preference keeps its new state, but no other key is
        // written for it.
        httpServerOnline.setDefaultValue(false);
        httpServerOnline.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        findPreference("push_fake_intent").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The extras mimic a push payload: from_push, an action of "to_web" and the page
                // url for HomeActivity_ to read.
                Intent intent = new Intent(DebugSettingActivity.this, HomeActivity_.class);
                intent.putExtra("from_push", true);
                intent.putExtra("action", "to_web");
                intent.putExtra("url", "https://mall.example/mars/homepage");
                Map<String, String> pushContext = new HashMap<>();
                pushContext.put("ss", "12121");
                pushContext.put("aaa", "testttttt");
                // The two-entry map is serialized to a JSON object string and carried as the
                // "context" extra.
                intent.putExtra("context", JsonUtils.toJson(pushContext));
                // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity_ is already in the task, the
                // activities above it are closed when this intent is delivered.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotificationHelper.showNotification(DebugSettingActivity.this, intent,"", "Test Intent \uD83D\uDE13\uD83D\uDC4C\uD83D\uDE02\uD83D\uDC4E Biu~~~", 1);
                return true;
            }
        });

        findPreference("push_msg_alert").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(DebugSettingActivity.this, HomeActivity_.class);
                intent.putExtra("from_push", true);
                // This variant uses action "to_page" with a page name instead of a url, and the
                // longer showNotification overload adds two boolean flags and a picture URL.
                intent.putExtra("action", "to_page");
                intent.putExtra("page", "goodscollect");
                Map<String, String> pushContext = new HashMap<>();
                pushContext.put("ss", "testssssss");
                pushContext.put("aaa", "testttttt");
                intent.putExtra("context", JsonUtils.toJson(pushContext));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotificationHelper.showNotification(DebugSettingActivity.this, intent,"测试", "Test Intent \uD83D\uDE13\uD83D\uDC4C\uD83D\uDE02\uD83D\uDC4E Biu~~~", 1, true, true,
                        "https://img.example/test/notification-picture.webp");
                return true;
            }
        });

        findPreference("pref_key_show_guide").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each click writes true to all five keys, whatever their current values.
                SharedPrefs.getDefault().put("pref_key_show_guide", true);
                SharedPrefs.getDefault().put("pref_key_guide_found", true);
                SharedPrefs.getDefault().put("pref_key_client_server", true);
                SharedPrefs.getDefault().put("pref_key_shop_cart", true);
                SharedPrefs.getDefault().put("pref_key_guide_search", true);
                return true;
            }
        });

        findPreference("pref_key_check_update").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The second check, AppApi.checkUpdate, starts only from onFinished, so it always
                // runs after AppUpdateChecker has reported completion.
                AppUpdateChecker.checkUpdate(DebugSettingActivity.this, new CheckFinishedCallback() {
                    @Override
                    public void onFinished() {
                        AppApi.checkUpdate(DebugSettingActivity.this, new FallbackListener() {
                            @Override
                            public void onFallback(String msg) {
                                // do nothing
                            }

                        }, true);
                    }
                });
                return true;
            }
        });

        findPreference("pref_key_to_search").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });


        final EditTextPreference weexUrlEditor = (EditTextPreference) findPreference("switch_to_show_weex_url_ip_editor");

        // weex_ip defaults to an empty string; both summary and text are set so the field and its
        // dialog show the saved value.
        String weexValue = SharedPrefs.getDefault().getString("weex_ip", "");
        weexUrlEditor.setSummary(weexValue);
        LogUtils.logDebug("TEST", "weexValue %s", weexValue);
        weexUrlEditor.setText(weexValue);
        weexUrlEditor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String ip = (String) newValue;
                // The address is saved under weex_ip and shown as the summary by hand.
                SharedPrefs.getDefault().put("weex_ip", ip);
                preference.setSummary(ip);
                // Returning false stops the preference from saving the value itself, leaving
                // weex_ip as the only stored copy; setText restores it on the next onCreate.
                return false;
            }
        });

        final EditTextPreference webViewUrlEditor = (EditTextPreference) findPreference("switch_to_show_webview_url_go");
        webViewUrlEditor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String url = (String) newValue;
                // The typed URL is opened straight away, and returning false keeps it from being
                // saved by the preference.
                ExtendedUrlRouter.openGoodsUrl(url, webViewUrlEditor.getContext());
                return false;
            }
        });

        findPreference("pref_key_show_splash").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Starts the launcher screen on top of this one through its generated intent
                // builder.
                LauncherActivity_.intentBuilder(DebugSettingActivity.this).start();
                return true;
            }
        });


        Preference spiderManEnable = findPreference("switch_to_spider_enable");
        LogUtils.logDebug("Debug", "SpiderMan enable %s", SpiderMan.isEnabled());
        // Both the default and the title come from SpiderMan's live state, not from the
        // pref_key_spider_enable key the listener writes.
        spiderManEnable.setDefaultValue(SpiderMan.isEnabled());
        spiderManEnable.setTitle(ResourceUtil.formatString(R.string.pref_key_spider_enable, SpiderMan.isEnabled()));

        spiderManEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // SpiderMan.isEnabled() is read again after setSpiderEnabled, so the stored value and
                // title follow that call's result rather than newValue.
                setSpiderEnabled(!SpiderMan.isEnabled());
                SharedPrefs.getDefault().put("pref_key_spider_enable", SpiderMan.isEnabled());
                spiderManEnable.setTitle(ResourceUtil.formatString(R.string.pref_key_spider_enable, SpiderMan.isEnabled()));
                return true;
            }
        });

        findPreference("pref_key_spider_clean").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        findPreference("pref_key_spider_tracker").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the tracker screen as a normal activity started from this one.
                Intent intent = new Intent(DebugSettingActivity.this, SpiderTrackerActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference("pref_key_spider_tracker_clean").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
    }

    /**
     * Thin wrapper so the change listener flips SpiderMan through a single method.
     */
    private void setSpiderEnabled(boolean enabled) {
        SpiderMan.setEnabled(enabled);
    }

    /**
     * The flag is written before the event is posted, so any subscriber that reads it during or
     * after the post sees the new value.
     */
    private void setWebViewNoCache(boolean noCache) {
        SharedPrefs.getDefault().put("pref_key_web_view_no_cache", noCache);
        EventBusUtils.post(new AllWebViewCloseEvent());
    }

}
