package com.youzan.mobile.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.youzan.mobile.AppComponent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config centre: a module's asset defaults until the foreground refresh brings the server's version. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCentreTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** A config centre as on a fresh install: nothing fetched or stored yet. */
    private static ConfigManager freshConfigCentre(Application app) throws Exception {
        AppComponent.initialize(app);
        AppComponent.clusterStore().putValue("ebiz_config_center_data", "{}");
        AppComponent.clusterStore().putValue("ebiz_config_center_version", "{}");
        return new ConfigManager(app);
    }

    @Test
    public void assetDefaultsUntilTheForegroundRefreshBringsTheServersConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager config = freshConfigCentre(app);
        config.registerModule("mars-app", "1.0.0", "mars_app_config.json", "client", "secret", null);
        assertEquals("0", config.getString("mars-app", "useGoodsWebView", ""));

        config.onEnterForeground();

        Idle.until(() -> !"0".equals(config.getString("mars-app", "useGoodsWebView", "0")));
        assertEquals("false", config.getString("mars-app", "useGoodsWebView", ""));
        // the refreshed config is the stored one: a new config centre (next start) reads it before any refresh
        assertEquals("false", new ConfigManager(app).getString("mars-app", "useGoodsWebView", ""));
        // objects and arrays come as text, which the app parses
        assertEquals("https://img.example/banner/1.jpg", config.getConfigArray("mars-app", "banners").get(0).getAsString());
        assertEquals(2, config.getConfigArray("mars-app", "record_list").size());
        assertEquals(true, config.getConfigObject("mars-app", "payment_recognition").get("alipay").getAsBoolean());
    }

    @Test
    public void aModuleWithNoAssetNorServerConfigGivesTheCallersDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager config = freshConfigCentre(app);
        config.registerModule("no-such-module", "1.0.0", "no_such_file.json", "client", "secret", null);
        int asked = server.get().state().requests().size();
        config.onEnterForeground();
        Idle.until(() -> server.get().state().requests().subList(asked, server.get().state().requests().size())
                .toString().contains("wsc.appconfigs/1.0.2/get"));
        assertNull(config.getConfig("no-such-module"));
        assertEquals(7, config.getInt("no-such-module", "limit", 7));
        assertEquals(true, config.getBoolean("no-such-module", "on", true));
    }
}
