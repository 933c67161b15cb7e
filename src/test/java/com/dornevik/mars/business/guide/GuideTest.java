package com.dornevik.mars.business.guide;

import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.main.LauncherActivity_;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;
import com.youzan.mobile.zanim.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide screen lists the apps the server names and leads to login; the walkthrough pages step on; the first start's guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends ContentHost {

    @Test
    public void appsFromTheServerAndLogin() throws Exception {
        final Activity activity = Robolectric.buildActivity(GuideActivity_.class).setup().get();
        until(() -> screen(activity).contains("零售收银"));
        assertTrue(screen(activity).contains("火星精选"));

        activity.findViewById(R.id.login_frame).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToLoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void walkthroughPagesStepOn() throws Exception {
        GuideThroughFragment fragment = new GuideThroughFragment_();
        Activity activity = ContentHost.host(fragment);
        until(() -> fragment.pager.getAdapter() != null);
        ViewPager pager = fragment.pager;
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        fragment.onPageAction(0);
        assertEquals(1, pager.getCurrentItem());
        fragment.onPageAction(pages - 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity != null);
    }

    /** On a first start, "allow" leads to the main screen with the guide over it; its button ends it for good. */
    @Test
    public void firstStartShowsTheMainScreenGuideOnce() throws Exception {
        // the host hands the IM client its service's binder, as the system does on a device
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
        Activity splash = Robolectric.buildActivity(LauncherActivity_.class).setup().get();
        Robolectric.buildActivity(PrivacyWelcomeActivity.class, Idle.nextStarted(splash)).setup().get()
                .findViewById(R.id.btn_allow).performClick();
        final Activity main = Robolectric.buildActivity(HomeActivity_.class, Idle.started(splash)).setup().get();
        until(() -> main.getWindow().getDecorView().findViewById(R.id.btn_click) != null);
        View button = main.getWindow().getDecorView().findViewById(R.id.btn_click);
        View overlay = button;
        while (overlay.getParent() != main.getWindow().getDecorView()) {
            overlay = (View) overlay.getParent();
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        button.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(SharedPrefs.getDefault().getBoolean("first_go_cps", false));

        Activity later = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        Idle.settle();
        assertNull(later.getWindow().getDecorView().findViewById(R.id.btn_click));
    }
}
