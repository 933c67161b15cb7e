package com.youzan.showad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity_;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.main.SplashActivity;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.server.Reply;
import com.google.gson.JsonObject;
import com.youzan.mobile.privacypolicytool.util.PreferenceUtils;
import com.youzan.mobile.zanim.CoreService;
import com.youzan.showad.model.AdResponse;
import com.youzan.showad.request.AdCallback;
import com.youzan.showad.request.AdRequest;

import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static com.dornevik.mars.medium.Idle.until;

/** The splash ad: asked of the config host, its picture shown, a click opens home and then the ad's page, else it ends on time. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Before
    public void consentGiven() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.INSTANCE.getSharedPreferences(app).edit().putBoolean("AGREE_PRIVACY_POLICY_MARK", true).commit();
        // the splash binds the IM service: the host hands over its binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
    }

    /** The splash with its ad shown (the picture set and clickable). */
    private static SplashActivity splashWithAd() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.splash_container);
        // the ad gives up after 3 s of the looper's clock: here the clock runs slower than real time
        for (int i = 0; i < 100 && !ad.hasOnClickListeners(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue("the ad was shown", ad.hasOnClickListeners());
        assertTrue(ad.getDrawable() instanceof BitmapDrawable);
        return splash;
    }

    @Test
    public void aClickOnTheAdOpensHomeWhichOpensTheAdsPage() throws Exception {
        SplashActivity splash = splashWithAd();
        splash.findViewById(R.id.splash_container).performClick();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        String redirect = home.getData().getQueryParameter("redirect");
        assertTrue(redirect, redirect.startsWith("https://h5.shop.example/v2/feature/coffee-july") && redirect.contains("banner_id="));
        assertTrue(splash.isFinishing());

        HomeActivity_ main = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(redirect, page.getStringExtra("url"));
    }

    @Test
    public void anAdLeftAloneEndsAfterItsDisplayTimeAndHomeOpensPlain() throws Exception {
        SplashActivity splash = splashWithAd();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertNull(home.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusalWithATopLevelCodeReachesOnErrorWithItsMessage() throws Exception {
        JsonObject refusal = new JsonObject();
        refusal.addProperty("code", 1);
        refusal.addProperty("msg", "busy");
        server.get().router().on("*", "/ad/refused", req -> Reply.json(refusal));
        final AdResponse[] got = new AdResponse[1];
        final boolean[] called = new boolean[1];
        new AdRequest().request(server.get().baseUrl() + "/ad/refused", new HashMap<>(), "GET", new AdCallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                called[0] = true;
            }

            @Override
            public void onError(AdResponse response) {
                got[0] = response;
                called[0] = true;
            }
        });
        until(() -> called[0]);
        assertNotNull("onError got the refusal", got[0]);
        assertEquals("busy", got[0].getMsg());
    }
}
