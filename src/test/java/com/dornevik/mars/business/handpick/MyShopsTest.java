package com.dornevik.mars.business.handpick;

import static com.dornevik.mars.business.found.ContentHost.next;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.ContentHost;
import com.dornevik.mars.business.handpick.shop.HandPickShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** "My shops" from the hand-pick page's route: new, viewed, bought and collected shop tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyShopsTest extends ContentHost {

    @Test
    public void newShopsOfTheRoundFirstThenTheUsersTabs() throws Exception {
        ContentHost.login();
        com.dornevik.mars.business.handpick.shop.HandPickShopActivity.start(
                org.robolectric.RuntimeEnvironment.getApplication(), "home~1");
        final Activity activity = next(null);
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        until(() -> pager.getAdapter() != null && screen(activity).contains("果园直送")
                && screen(activity).contains("棉麻家居"));
        assertEquals(4, pager.getAdapter().getCount());
    }

    /** A turned screen (the activity made again from its saved state) keeps one shop list, not a second one over it. */
    @Test
    public void aTurnedScreenKeepsOneShopList() throws Exception {
        ContentHost.login();
        HandPickShopActivity.start(RuntimeEnvironment.getApplication(), "home~1");
        ActivityController<HandPickShopActivity> page = Robolectric.buildActivity(HandPickShopActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        until(() -> screen(page.get()).contains("果园直送"));
        page.recreate();
        until(() -> screen(page.get()).contains("果园直送"));
        assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.flContainer)).getChildCount());
    }
}
