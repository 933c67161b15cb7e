package com.youzan.mobile.weexmodule;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The zwm-* modules the start registers answer a page's calls: config values kept, track events sent. */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static String trackedType(String eventId) throws Exception {
        try (InputStream in = new URL(server.get().baseUrl() + "/_stand-in/track").openStream()) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            for (JsonElement e : new JsonParser().parse(text).getAsJsonObject().getAsJsonArray("events")) {
                if (eventId.equals(e.getAsJsonObject().get("ei").getAsString())) {
                    return e.getAsJsonObject().get("et").getAsString() + "/" + e.getAsJsonObject().get("pt").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void aPageKeepsAConfigValueAndSendsATrackEvent() throws Exception {
        // granted on install
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        MarsAppLike.get().initWeex();
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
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
        WXSDKEngine.callModuleMethod(page, "zwm-config", "set", "theme", "dark", callback);
        WXSDKEngine.callModuleMethod(page, "zwm-config", "get", "theme", callback);
        assertEquals("dark", ((JSONObject) answers.get(1)).get("data"));

        Map<String, Object> params = new HashMap<>();
        params.put("eventType", "2");
        params.put("pageType", "goods");
        params.put("parameter", new JSONObject().fluentPut("goods_id", "1001"));
        WXSDKEngine.callModuleMethod(page, "zwm-track", "track", "weex_buy_click", params);

        Idle.until(() -> trackedType("weex_buy_click") != null);
        assertEquals("click/goods", trackedType("weex_buy_click"));
    }
}
