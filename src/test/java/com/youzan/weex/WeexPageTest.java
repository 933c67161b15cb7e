package com.youzan.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.base.activity.WeexActivity;
import com.dornevik.mars.medium.weex.AbstractDynamicFragment;
import com.mobile.youzan.zcpconfig.WeexPushUpdater;
import com.youzan.mobile.connect.wrapper.api.ConnectInitializer;
import com.youzan.mobile.connect.wrapper.api.events.EventPushManager;
import com.youzan.mobile.zanim.CoreService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import io.reactivex.subjects.PublishSubject;

import static org.robolectric.Shadows.shadowOf;

/** Weex pages, by their bundle address or the app's page address: the config from the config platform, the bundle fetched and rendered. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {

    private static final String PAGE = "https://weex.mall.example/mobile/mars-weex/goods-list.js";

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aPageOpenedByItsBundleAddressIsFetchedAndRendered() throws Exception {
        MarsAppLike.get().initWeex();
        WeexActivity.openWeex(PAGE, RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class, open).setup().get();

        ViewGroup page = (ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(com.dornevik.mars.R.id.fragment_container).getView();
        Idle.until(() -> page.getChildCount() > 0);
        assertTrue(server.get().state().requests().contains("GET weex.mall.example/mobile/mars-weex/goods-list.js"));
    }

    /** Each Weex tab of the main screen (its page address an .html one) finds its config, fetches its bundle and renders. */
    @Test
    public void theWeexTabsFetchTheirBundlesAndRender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
        MarsAppLike.get().initWeex();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.indicator_layout);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(3).performClick();
        for (String page : new String[]{"shouye", "buy-save", "user"}) {
            Idle.until(() -> server.get().state().requests().contains("GET weex.mall.example/mobile/mars-weex/" + page + ".js"));
        }
        List<Fragment> shown = home.getSupportFragmentManager().findFragmentById(R.id.frag_container)
                .getChildFragmentManager().getFragments();
        assertEquals(3, shown.size());
        for (Fragment tab : shown) {
            // the rendered page's view is put in the tab's page container
            assertTrue(tab instanceof AbstractDynamicFragment);
            Idle.until(() -> ((ViewGroup) ((ViewGroup) tab.getView()).getChildAt(1)).getChildCount() > 0);
        }
    }

    /** A Weex push that is no JSON leaves the push updater handling the pushes after it. */
    @Test
    public void aBadWeexPushLeavesTheNextOneHandled() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectInitializer.INSTANCE.startup(app, null);
        new WeexPushUpdater().start(app);
        PublishSubject<String> pushes = EventPushManager.INSTANCE.subscribe("mobile_broadcast", "weex");
        pushes.onNext("not json");
        pushes.onNext("{\"appType\":\"android\",\"uri\":\"mars-weex\"}");
        assertTrue(ShadowLog.getLogsForTag("ZCPConfig").stream().anyMatch(log -> log.msg.equals("weex push start update: mars-weex")));
    }
}
