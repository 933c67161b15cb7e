package com.dornevik.mars.business.found;

import static com.dornevik.mars.business.found.ContentHost.host;
import static com.dornevik.mars.business.found.ContentHost.screen;
import static com.dornevik.mars.business.found.ContentHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dornevik.mars.R;
import com.dornevik.mars.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover screen: server tabs, each a timeline page with the banner and article/KOL rows. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ContentHost.server();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Lets the calls still in flight answer inside this test; signs out. */
    @org.junit.After
    public void drain() throws Exception {
        ContentHost.end();
    }

    @Test
    public void tabsFromTheServerAndTheFirstTimelinePage() throws Exception {
        final Activity activity = host(new FoundTwoFragment());
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        waitFor(() -> screen(activity).contains("挑苹果的小窍门"));
        String text = screen(activity);
        assertTrue(text, text.contains("咖啡师阿木"));
        assertTrue(text, text.contains("七月咖啡节"));
        assertEquals(0, pager.getCurrentItem());
    }
}
