package com.youzan.weex;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.base.activity.WeexActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A Weex page opened by its bundle address: its config from the config platform, its bundle fetched and rendered. */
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
}
